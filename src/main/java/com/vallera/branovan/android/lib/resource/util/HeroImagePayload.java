/*
 * Builds the request body sent when a hero image is asked for. It holds the creation time, the
 * device position, the user, the nearest and preferred sites, and a wallet summary, all written to
 * JSON under the @JsonProperty names on private fields. The constructor computes everything once
 * from the caller's resources. Each nested type copies what it needs from one source object, and
 * the wallet derives its totals from the lists it builds.
 */
package com.vallera.branovan.android.lib.resource.util;

import android.location.Location;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallera.branovan.android.lib.resource.core.ConsumerResource;
import com.vallera.branovan.android.lib.resource.core.SiteResource;
import com.vallera.branovan.android.lib.resource.fortifi.LoyaltySchemeBalanceResource;
import com.vallera.branovan.android.lib.resource.incentifi.OfferDelivery;
import com.vallera.branovan.android.lib.resource.incentifi.OfferResource;
import com.vallera.branovan.android.sdk.model.Consumer;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeCollectionType;
import com.vallera.branovan.android.sdk.model.OpeningHour;
import com.vallera.branovan.android.sdk.model.OpeningHours;
import com.vallera.branovan.android.sdk.model.RewardTier;
import com.vallera.branovan.android.sdk.model.Sex;
import com.vallera.branovan.android.sdk.model.Site;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Class which represents payload passed when hero image is requested.
 */
public class HeroImagePayload {

	/**
	 * Set when the payload is created, so it records construction time rather than send time.
	 */
	@JsonProperty("date_time") 	 private Date 								dateTime = new Date();
	@JsonProperty("lat_long") 	 private String 								latLong;
	@JsonProperty("user") 		 private HeroImagePayloadUser 				user;
	@JsonProperty("nearest_site")private HeroImagePayloadSite 				nearestSite;
	@JsonProperty("preferred_site")private HeroImagePayloadSite 			preferredSite;
	@JsonProperty("wallet") 	 private HeroImagePayloadWallet 			wallet;
	
	/**
	 * sites, offers and loyaltySchemes must be non-null because they are iterated or checked with
	 * isEmpty; user and location may be null and simply leave their parts unset. The first entry
	 * of sites is taken as the nearest, so the caller's ordering decides it.
	 */
	public HeroImagePayload(ConsumerResource user, 
			Location location, 
			int walletNewCount, 
			List<SiteResource> sites,
			List<OfferDelivery> offers, 
			List<LoyaltySchemeBalanceResource> loyaltySchemes) {
		// user data
		this.user = new HeroImagePayloadUser(user);
		// location
		setLatLong(location);
		// nearest site
		if (!sites.isEmpty()) {
			setNearestSite(sites.get(0), location);
		}
		// preffered site
		setPreferredSite(user, sites, location);
		// wallet
		this.wallet = new HeroImagePayloadWallet(walletNewCount, offers, loyaltySchemes);

	}

	/**
	 * Marked ignored so Jackson does not treat these private set methods as property setters.
	 */
	@JsonIgnore
	private void setPreferredSite(final Consumer consumer, final List<SiteResource> sites, final Location location) {
		// The preferred site is the first site whose key equals the consumer's "site" attribute.
		// With no consumer, no sites, no attribute or no match, preferredSite stays null.
		if (consumer == null || sites.isEmpty()) {
			return;
		}
		
		String prefferedSiteKey = (String)consumer.getAttributes().get("site");
		if (prefferedSiteKey == null) {
			return;	
		}
		
		for (SiteResource s : sites) {
			if (prefferedSiteKey.equals(s.getSiteKey())) {
				this.preferredSite = new HeroImagePayloadSite(s, location);
				break;
			}
		}
	}

	@JsonIgnore
	private void setLatLong(final Location location) {
		if (location != null) {
			StringBuilder latLongBuilder = new StringBuilder();
			// Written as "latitude,longitude" from the double values, e.g. 51.5 and -0.12 give
			// "51.5,-0.12"; a null location leaves latLong null.
			latLongBuilder.append(location.getLatitude()).append(",").append(location.getLongitude());
			this.latLong = latLongBuilder.toString();
		}
	}

	@JsonIgnore
	private void setNearestSite(final Site site, final Location location) {
		this.nearestSite = new HeroImagePayloadSite(site, location);
	}

	public static class HeroImagePayloadUser {
		
		@JsonProperty("key") 		private String 			key;
		@JsonProperty("first_name") private String 			firstName;
		@JsonProperty("last_name") 	private String 			lastName;
		@JsonProperty("dob") 		private String 			dob;
		@JsonProperty("sex") 		private String 			sex;
		
		public HeroImagePayloadUser(final ConsumerResource user) {
			if (user != null) {
				this.key = user.getUserKey();
				this.firstName = user.getFirstName();
				this.lastName = user.getLastName();
				this.dob = user.getDob();
				// A null sex is sent as UNKNOWN's name rather than left out; a null user leaves
				// every field null.
				Sex sexEnum = user.getSex() != null ? user.getSex() : Sex.UNKNOWN;
				this.sex = sexEnum.name();
			}
		}

		/**
		 * The no-argument constructors let Jackson instantiate these types when reading such JSON
		 * back, since the other constructors carry no creator annotation.
		 */
		public HeroImagePayloadUser() {
		}
	}

	public static class HeroImagePayloadSite {
		
		@JsonProperty("key") 				private String 		key;
		@JsonProperty("name") 				private String 		name;
		@JsonProperty("distance") 			private String 		distance;
		@JsonProperty("opening_hours_today")private List<String> openingHoursToday;

		public HeroImagePayloadSite(final Site site, final Location location) {
			this.key = site.getSiteKey();
			this.name = site.getName();

			// Distance is in metres from Location.distanceTo, formatted to two decimals in the
			// default locale, so 1234.567 becomes "1234.57"; without both locations it stays null.
			if (location != null && site.getLocation() != null) {
				// distance
				this.distance = String.format("%.2f", location.distanceTo(site.getLocation()));
			}

			OpeningHours openingHours = site.getOpeningHours();
			if (openingHours != null) { 
				// opening hours today
				int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			    switch(day) {
				    case Calendar.SUNDAY: 
				        openingHoursToday = getOpeningHoursArray(openingHours.getSunday());
				        break;
				    case Calendar.MONDAY: 
				        openingHoursToday = getOpeningHoursArray(openingHours.getMonday());
				        break;
				    case Calendar.TUESDAY: 
				        openingHoursToday = getOpeningHoursArray(openingHours.getTuesday());
				        break;
				    case Calendar.WEDNESDAY: 
				        openingHoursToday = getOpeningHoursArray(openingHours.getWednesday());
				        break;
				    case Calendar.THURSDAY: 
				        openingHoursToday = getOpeningHoursArray(openingHours.getThursday());
				        break;
				    case Calendar.FRIDAY: 
				        openingHoursToday = getOpeningHoursArray(openingHours.getFriday());
				        break;
				    case Calendar.SATURDAY: 
				        openingHoursToday = getOpeningHoursArray(openingHours.getSaturday());
				        break;
			    }
			}
		}
	
		private List<String> getOpeningHoursArray(List<OpeningHour> openingHours) {
			List<String> openingHoursArray = new ArrayList<>();
			if (openingHours == null || openingHours.isEmpty()) {
				return openingHoursArray;
			}
			
			for (OpeningHour s : openingHours) {
				StringBuilder orig = new StringBuilder();
				// Each period becomes "start-end" from the two values' string forms, e.g. 0900 and
				// 1700 give "0900-1700"; periods keep their source order.
				orig.append(s.getStartTime()).append("-").append(s.getEndTime());
				openingHoursArray.add(orig.toString());
			}
			
			return openingHoursArray;
		}

		public HeroImagePayloadSite() {
		}
	}

	public static class HeroImagePayloadWallet {
	
		@JsonProperty("new_count") 		private int 		newCount;
		@JsonProperty("offer_count") 	private int 		offerCount;
		@JsonProperty("reward_count") 	private int 		rewardCount;
		@JsonProperty("loyalty_count") 	private int 		loyaltyCount;
		@JsonProperty("offer_list") 	private List<HeroImagePayloadOffer>		 offerList = new ArrayList<>();
		@JsonProperty("loyalty_list") 	private List<HeroImagePayloadLoyalty>	 loyaltyList = new ArrayList<>();

		/**
		 * Every offer adds a list entry, and reward offers also raise rewardCount, so reward_count
		 * counts the reward offers added here or through the constructor.
		 */
		public void addOffer(final OfferResource offer) {
			this.offerList.add(new HeroImagePayloadOffer(offer));
			if (offer.isRewardOffer()) {
				rewardCount++;
			}
		}
		
		
		/**
		 * Constructor.
		 */
		public HeroImagePayloadWallet(final int walletNewCount, 
				List<OfferDelivery> offers, 
				List<LoyaltySchemeBalanceResource> loyaltySchemes) {
			this.newCount = walletNewCount;
			for (OfferDelivery o : offers) {
				addOffer(o.getOffer());
			}
			for (LoyaltySchemeBalanceResource s : loyaltySchemes) {
				addLoyalty(s);
			}
		}

		/**
		 * Constructor.
		 */
		public HeroImagePayloadWallet() {
		}

		public void addLoyalty(final LoyaltySchemeBalanceResource loyaltySchemeBalance) {
			this.loyaltyList.add(new HeroImagePayloadLoyalty(loyaltySchemeBalance));
		}

		/**
		 * @return the loyaltyCount
		 */
		public int getLoyaltyCount() {
			// Jackson links this getter to the loyaltyCount field, whose @JsonProperty name
			// applies, and serializes through the getter, so loyalty_count is the list size; the
			// field itself is never assigned. getOfferCount works the same way for offer_count.
			return loyaltyList.size();
		}
		
		/**
		 * @return the offerCount
		 */
		public int getOfferCount() {
			return offerList.size();
		}

		public static class HeroImagePayloadLoyalty {

			@JsonProperty("key") 	 		private String 	key;
			@JsonProperty("name") 	 		private String 	name;
			@JsonProperty("end_date") 		private Date 	end_date;
			@JsonProperty("type") 	 		private String 	type;
			@JsonProperty("stamps_got") 	private int 	stampsGot;
			@JsonProperty("stamps_total") 	private int 	stampsTotal;
			@JsonProperty("next_reward_in")	private int 	nextRewardIn;

			public HeroImagePayloadLoyalty() {
			}

			public HeroImagePayloadLoyalty(final LoyaltySchemeBalanceResource loyaltySchemeBalance) {
				LoyaltyScheme scheme = loyaltySchemeBalance.getLoyaltyScheme();
				this.key = scheme.getLoyaltySchemeKey();
				this.name = scheme.getName();
				this.end_date = scheme.getEnd();
				LoyaltySchemeCollectionType t = scheme.getCollectionType();
				// UNIQUE and ORDERED share the "trail" label; a constant not listed leaves type
				// null.
				switch (t) {
				case ANY:
					this.type = "stamp";
					break;
				case UNIQUE:
				case ORDERED:
					this.type = "trail";
					break;
				case SURPRISE:
					this.type = "surprise";
					break;
				}
				
				this.stampsGot = loyaltySchemeBalance.getPointsTotal();
				RewardTier maxRewardTier = null;
				int nextExpReward = 0;
				// One pass finds the highest tier value for stampsTotal and the lowest for
				// nextExpReward, where 0 means not yet set, so a 0-point tier is replaced by any
				// later tier. With tiers 5, 10 and 3 and 2 points got, stampsTotal is 10 and
				// nextRewardIn is 3 - 2 = 1.
				for (RewardTier rewardTier : scheme.getRewardTiers()) {
					// max total
					if (maxRewardTier == null) {
						maxRewardTier = rewardTier;
					} else {
						if (maxRewardTier.getPointValue() < rewardTier.getPointValue()) {
							maxRewardTier = rewardTier;
						}
					}
					// lowest tier value
					if (nextExpReward == 0) {
						nextExpReward = rewardTier.getPointValue();
					} else {
						if (nextExpReward > rewardTier.getPointValue()) {
							nextExpReward = rewardTier.getPointValue();
						}
					}
				}

				if (maxRewardTier != null) {
					this.stampsTotal = maxRewardTier.getPointValue();
				}
				
				// nextRewardIn only measures the gap to the lowest tier. Once points reach it, as
				// with 4 points against tiers 5, 10 and 3, it stays 0 even though higher tiers
				// remain. With no tiers, both stampsTotal and nextRewardIn stay 0.
				if (nextExpReward > this.stampsGot) {
					this.nextRewardIn = nextExpReward - this.stampsGot;
				}

			}
		}

		public static class HeroImagePayloadOffer {
			
			@JsonProperty("key") 		private String 	key;
			@JsonProperty("name") 		private String 	name;
			@JsonProperty("end_date") 	private Date 	endDate;
			@JsonProperty("reward")		private boolean reward;

			public HeroImagePayloadOffer() {
			}

			public HeroImagePayloadOffer(final OfferResource offer) {
				this.key = offer.getOfferKey();
				this.name = offer.getName();
				this.endDate = offer.getEnd();
				this.reward = offer.isRewardOffer();
			}
		}

	}

}
