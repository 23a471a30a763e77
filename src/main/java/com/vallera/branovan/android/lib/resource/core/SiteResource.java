/*
 * Carries a site's fields through plain getters and setters that Jackson fills from site JSON. The
 * location is the one derived value: the text is what Jackson reads and writes, and getLocation()
 * turns it into an Android Location through BranovanUtils.
 */
package com.vallera.branovan.android.lib.resource.core;

import android.location.Location;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallera.branovan.android.sdk.model.Site;

import java.util.List;

import branovan.BranovanUtils;

/**
 * A site of the channel, as searched and stored under "sites".
 */
public class SiteResource implements Site {

	private String siteKey;
	private String name;
	private String description;
	private String imageUrl;
	private AddressResource address;
	/**
	 * "lat,lon" text, parsed on each getLocation() call.
	 */
	@JsonProperty("location")
	private String location;
	/**
	 * Kept as text, not a number, so it is passed on unparsed.
	 */
	private String locationRadius;
	private OpeningHoursResource openingHours;
	private String openingDetails;
	private List<String> siteGroupKeys;
	private String contactPhone;
	private String contactEmail;
	private String contactName;
	private String accountKey;
	/**
	 * The list is stored and returned as given, with no copy on set or get.
	 */
	private List<String> pods;
	/**
	 * A primitive, so a site whose JSON lacks the field reads as not hidden.
	 */
	private boolean hidden;
	private AttributesResource attributes;

	@Override
	public String getSiteKey() {
		return siteKey;
	}

	public void setSiteKey(String siteKey) {
		this.siteKey = siteKey;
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
	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public AddressResource getAddress() {
		return address;
	}

	public void setAddress(AddressResource address) {
		this.address = address;
	}

	@JsonIgnore
	@Override
	public Location getLocation() {
		return BranovanUtils.parseLocation(location);
	}

	/**
	 * Stores the text as given with no check; the next getLocation() call parses the new value.
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	@Override
	public String getLocationRadius() {
		return locationRadius;
	}

	public void setLocationRadius(String locationRadius) {
		this.locationRadius = locationRadius;
	}

	@Override
	public OpeningHoursResource getOpeningHours() {
		return openingHours;
	}

	public void setOpeningHours(OpeningHoursResource openingHours) {
		this.openingHours = openingHours;
	}

	@Override
	public String getOpeningDetails() {
		return openingDetails;
	}

	public void setOpeningDetails(String openingDetails) {
		this.openingDetails = openingDetails;
	}

	@Override
	public List<String> getSiteGroupKeys() {
		return siteGroupKeys;
	}

	public void setSiteGroupKeys(List<String> siteGroupKeys) {
		this.siteGroupKeys = siteGroupKeys;
	}

	@Override
	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	@Override
	public String getContactEmail() {
		return contactEmail;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	@Override
	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	@Override
	public String getAccountKey() {
		return accountKey;
	}

	public void setAccountKey(String accountKey) {
		this.accountKey = accountKey;
	}

	@Override
	public List<String> getPods() {
		return pods;
	}

	public void setPods(List<String> pods) {
		this.pods = pods;
	}

	@Override
	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public AttributesResource getAttributes() {
		return attributes;
	}

	/**
	 * Replaces the whole attributes object; null clears it.
	 */
	public void setAttributes(AttributesResource attributes) {
		this.attributes = attributes;
	}
}
