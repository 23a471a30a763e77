/*
 * Mostly plain getters and setters that Jackson fills from scheme JSON. Annotations decide how the
 * harder fields are read: a custom deserializer for the collection type, unknown states read as
 * null, and concrete classes chosen for interface lists. Locations are kept as text and parsed on
 * each read through BranovanUtils, and @JsonIgnore on those getters keeps the Location objects out
 * of the written JSON. LoyaltySchemeBalanceResource reads getType() when its own type is missing.
 */
package com.vallera.branovan.android.lib.resource.fortifi;

import android.location.Location;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.vallera.branovan.android.lib.resource.core.SiteResource;
import com.vallera.branovan.android.lib.resource.core.TermsAndConditionsResource;
import com.vallera.branovan.android.lib.resource.core.Transaction;
import com.vallera.branovan.android.lib.resource.incentifi.TagResource;
import com.vallera.branovan.android.lib.resource.util.LoyaltySchemeCollectionTypeDeserializer;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeCollectionType;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeState;
import com.vallera.branovan.android.sdk.model.RewardTier;
import com.vallera.branovan.android.sdk.model.SiteGroup;
import com.vallera.branovan.android.sdk.model.Tag;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import branovan.BranovanUtils;

/**
 * A loyalty scheme, as found nearby (its "type", STAMP or POINT, tells it from an offer) or held
 * in a wallet balance. Once detached from its balance it carries that balance as
 * loyaltyPoints.
 */
public class LoyaltySchemeResource implements LoyaltyScheme {

	private String loyaltySchemeKey;
	/**
	 * An enum whose name() LoyaltySchemeBalanceResource copies into a balance that arrives without
	 * a type. Null here leaves that balance's type null too.
	 */
	private Type type;
	private String name;
	private String description;
	private String accountName;
	private String cardImageUrl;
	private String stampImageUrl;
	/**
	 * A primitive, so an absent value reads as 0.
	 */
	private int stampsPerRow;
	/**
	 * Read through LoyaltySchemeCollectionTypeDeserializer instead of the default enum mapping.
	 */
	@JsonDeserialize(using = LoyaltySchemeCollectionTypeDeserializer.class)
	private LoyaltySchemeCollectionType collectionType;
	/**
	 * A state text that matches no constant becomes null rather than failing the whole read, so
	 * callers of getState() must allow for null.
	 */
	@JsonFormat(with = JsonFormat.Feature.READ_UNKNOWN_ENUM_VALUES_AS_NULL)
	private LoyaltySchemeState state;
	private Date stateChangedOn;
	private String closedMessage;
	private Date end;
	private Date expiryDate;
	/**
	 * "lat,lon" text, parsed on each getLocation() call.
	 */
	@JsonProperty("location")
	private String location;
	/**
	 * "lat,lon" texts.
	 */
	@JsonProperty("locations")
	private List<String> locations;
	private SiteResource site;
	/**
	 * The element type is an interface, which Jackson cannot build, so contentAs names the class
	 * created for each element; the same holds for tags and rewardTiers below.
	 */
	@JsonDeserialize(contentAs = SiteGroupResource.class)
	private List<SiteGroup> siteGroups;
	@JsonDeserialize(contentAs = TagResource.class)
	private List<Tag> tags;
	/**
	 * Starts as an empty list, so JSON without rewardTiers gives an empty list, not null.
	 */
	@JsonDeserialize(contentAs = RewardTierResource.class)
	private List<RewardTier> rewardTiers = new ArrayList<>();
	private TermsAndConditionsResource termsAndConditions;
	private LoyaltySchemeBalanceResource loyaltyPoints;
	private List<Transaction> transactionHistory;

	@Override
	public String getLoyaltySchemeKey() {
		return loyaltySchemeKey;
	}

	public void setLoyaltySchemeKey(String loyaltySchemeKey) {
		this.loyaltySchemeKey = loyaltySchemeKey;
	}

	@Override
	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	@Override
	public String getCardImageUrl() {
		return cardImageUrl;
	}

	public void setCardImageUrl(String cardImageUrl) {
		this.cardImageUrl = cardImageUrl;
	}

	@Override
	public String getStampImageUrl() {
		return stampImageUrl;
	}

	public void setStampImageUrl(String stampImageUrl) {
		this.stampImageUrl = stampImageUrl;
	}

	@Override
	public int getStampsPerRow() {
		return stampsPerRow;
	}

	public void setStampsPerRow(int stampsPerRow) {
		this.stampsPerRow = stampsPerRow;
	}

	@Override
	public LoyaltySchemeCollectionType getCollectionType() {
		return collectionType;
	}

	public void setCollectionType(LoyaltySchemeCollectionType collectionType) {
		this.collectionType = collectionType;
	}

	@Override
	public LoyaltySchemeState getState() {
		return state;
	}

	public void setState(LoyaltySchemeState state) {
		this.state = state;
	}

	@Override
	public Date getStateChangedOn() {
		return stateChangedOn;
	}

	public void setStateChangedOn(Date stateChangedOn) {
		this.stateChangedOn = stateChangedOn;
	}

	@Override
	public String getClosedMessage() {
		return closedMessage;
	}

	public void setClosedMessage(String closedMessage) {
		this.closedMessage = closedMessage;
	}

	@Override
	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	@Override
	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	@JsonIgnore
	@Override
	public Location getLocation() {
		// A later setLocation() shows up on the next call because nothing is cached. Null or
		// malformed text gives whatever BranovanUtils.parseLocation returns.
		return BranovanUtils.parseLocation(location);
	}

	public void setLocation(String location) {
		this.location = location;
	}

	@JsonIgnore
	@Override
	public List<Location> getLocations() {
		// The list works the same way: each call parses the stored texts through
		// BranovanUtils.parseLocations, so the result reflects the texts held at that moment.
		return BranovanUtils.parseLocations(locations);
	}

	public void setLocations(List<String> locations) {
		this.locations = locations;
	}

	@Override
	public SiteResource getSite() {
		return site;
	}

	public void setSite(SiteResource site) {
		this.site = site;
	}

	@Override
	public List<SiteGroup> getSiteGroups() {
		return siteGroups;
	}

	public void setSiteGroups(List<SiteGroup> siteGroups) {
		this.siteGroups = siteGroups;
	}

	@Override
	public List<Tag> getTags() {
		return tags;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}

	@Override
	public List<RewardTier> getRewardTiers() {
		return rewardTiers;
	}

	/**
	 * Replaces the list, including the empty default; passing null makes getRewardTiers() return
	 * null.
	 */
	public void setRewardTiers(List<RewardTier> rewardTiers) {
		this.rewardTiers = rewardTiers;
	}

	@Override
	public TermsAndConditionsResource getTermsAndConditions() {
		return termsAndConditions;
	}

	public void setTermsAndConditions(TermsAndConditionsResource termsAndConditions) {
		this.termsAndConditions = termsAndConditions;
	}

	@Override
	public LoyaltySchemeBalanceResource getLoyaltyPoints() {
		return loyaltyPoints;
	}

	/**
	 * Attaches a balance to this scheme; the balance's own loyaltyScheme field is not touched
	 * here.
	 */
	public void setLoyaltyPoints(LoyaltySchemeBalanceResource loyaltyPoints) {
		this.loyaltyPoints = loyaltyPoints;
	}

	@Override
	public List<Transaction> getTransactionHistory() {
		return transactionHistory;
	}

	/**
	 * Stored as given, with no copy.
	 */
	public void setTransactionHistory(List<Transaction> transactionHistory) {
		this.transactionHistory = transactionHistory;
	}
}
