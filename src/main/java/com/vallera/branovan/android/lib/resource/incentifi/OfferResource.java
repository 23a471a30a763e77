/*
 * Plain data holder for one offer: identity, texts, money values, flags, validity dates, site,
 * availability, blackout hours, tags and positions. Each setter assigns its argument as is and
 * each getter returns the field, with no validation or copying. Lists and maps handed in therefore
 * stay shared with whoever passed them. Only type has a non-null starting value; object fields
 * start null and primitive flags start false.
 */
package com.vallera.branovan.android.lib.resource.incentifi;

import com.vallera.branovan.android.lib.resource.core.OpeningHourResource;

import com.vallera.branovan.android.lib.resource.core.SiteResource;
import com.vallera.branovan.android.lib.resource.core.TermsAndConditionsResource;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * An offer as found nearby or held in a wallet delivery. It is not an Offer itself: location and
 * locations are the raw "lat,lon" texts, and BranovanUtils adapts it for the app.
 */
public class OfferResource {

	/**
	 * The kind of offer; nearby items are told apart by it.
	 */
	private String type = "MONETARY";
	private String offerKey;
	private String name;
	private String description;
	private String code;
	private String currencyCode;
	/**
	 * Boxed, so null can mean no amount was given, which a primitive double could not express.
	 */
	private Double amount;
	/**
	 * Also boxed and separate from amount; nothing here keeps the two consistent.
	 */
	private Double balance;
	/**
	 * Primitive flags read as false when never set or absent from the input, so an explicit false
	 * cannot be told apart from a missing one.
	 */
	private boolean advert;
	private boolean multiple;
	private boolean giftCard;
	private boolean rewardOffer;
	private boolean withdrawn;
	/**
	 * Together with end, forms the validity window. Neither setter checks that start precedes end,
	 * and either may be null.
	 */
	private Date start;
	private Date end;
	private Date publishedOn;
	/**
	 * Kept as unparsed text; nothing here checks that it names a real zone.
	 */
	private String timeZone;
	private String imageUrl;
	private SiteResource site;
	private OfferAvailabilitiesResource availability;
	/**
	 * The map passed in is stored by reference, and its key format is not checked here.
	 */
	private Map<String, OpeningHourResource> blackouts;
	private List<String> siteGroupKeys;
	private TermsAndConditionsResource termsAndConditions;
	private List<TagResource> tags;
	/**
	 * "lat,lon" text.
	 */
	private String location;
	/**
	 * "lat,lon" texts.
	 */
	private List<String> locations;
	/**
	 * The consumer's position when the offer is issued.
	 */
	private Double latitude;
	/**
	 * Boxed like latitude, so both may be null; a reader must check each before use.
	 */
	private Double longitude;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOfferKey() {
		return offerKey;
	}

	public void setOfferKey(String offerKey) {
		this.offerKey = offerKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Double getBalance() {
		return balance;
	}

	public void setBalance(Double balance) {
		this.balance = balance;
	}

	/**
	 * Uses the get prefix on a primitive boolean, unlike isMultiple. Bean tools still see the
	 * property as advert.
	 */
	public boolean getAdvert() {
		return advert;
	}

	public void setAdvert(boolean advert) {
		this.advert = advert;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	public boolean isGiftCard() {
		return giftCard;
	}

	public void setGiftCard(boolean giftCard) {
		this.giftCard = giftCard;
	}

	public boolean isRewardOffer() {
		return rewardOffer;
	}

	public void setRewardOffer(boolean rewardOffer) {
		this.rewardOffer = rewardOffer;
	}

	/**
	 * Same get-prefixed boolean form as getAdvert; the property name stays withdrawn.
	 */
	public boolean getWithdrawn() {
		return withdrawn;
	}

	public void setWithdrawn(boolean withdrawn) {
		this.withdrawn = withdrawn;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public Date getPublishedOn() {
		return publishedOn;
	}

	public void setPublishedOn(Date publishedOn) {
		this.publishedOn = publishedOn;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public SiteResource getSite() {
		return site;
	}

	public void setSite(SiteResource site) {
		this.site = site;
	}

	public OfferAvailabilitiesResource getAvailability() {
		return availability;
	}

	public void setAvailability(OfferAvailabilitiesResource availability) {
		this.availability = availability;
	}

	/**
	 * Returns the stored map itself, so changes made through it are seen by this resource.
	 */
	public Map<String, OpeningHourResource> getBlackouts() {
		return blackouts;
	}

	public void setBlackouts(Map<String, OpeningHourResource> blackouts) {
		this.blackouts = blackouts;
	}

	public List<String> getSiteGroupKeys() {
		return siteGroupKeys;
	}

	public void setSiteGroupKeys(List<String> siteGroupKeys) {
		this.siteGroupKeys = siteGroupKeys;
	}

	public TermsAndConditionsResource getTermsAndConditions() {
		return termsAndConditions;
	}

	public void setTermsAndConditions(TermsAndConditionsResource termsAndConditions) {
		this.termsAndConditions = termsAndConditions;
	}

	/**
	 * Returns the stored list itself, not a copy, and null if setTags was never called.
	 */
	public List<TagResource> getTags() {
		return tags;
	}

	public void setTags(List<TagResource> tags) {
		this.tags = tags;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * The raw texts as stored. Each entry is meant to follow the "lat,lon" form of location, but
	 * no parsing or check happens here.
	 */
	public List<String> getLocations() {
		return locations;
	}

	public void setLocations(List<String> locations) {
		this.locations = locations;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
}
