/*
 * Carries a site's web links as a mutable bean behind the Attributes interface. Each getter hands
 * back exactly what its setter stored, and nothing checks that the value is a well-formed address.
 */
package com.vallera.branovan.android.lib.resource.core;

import com.vallera.branovan.android.sdk.model.Attributes;

/**
 * Web links of a site.
 */
public class AttributesResource implements Attributes {

	/**
	 * Every link starts as null and stays null until set, so readers must treat a missing link as
	 * null rather than an empty string.
	 */
	private String websiteURL;
	private String bookingURL;
	private String takeawayURL;
	private String eventsURL;
	private String image360URL;

	@Override
	public String getWebsiteURL() {
		return websiteURL;
	}

	public void setWebsiteURL(String websiteURL) {
		this.websiteURL = websiteURL;
	}

	@Override
	public String getBookingURL() {
		return bookingURL;
	}

	public void setBookingURL(String bookingURL) {
		this.bookingURL = bookingURL;
	}

	@Override
	public String getTakeawayURL() {
		return takeawayURL;
	}

	public void setTakeawayURL(String takeawayURL) {
		this.takeawayURL = takeawayURL;
	}

	@Override
	public String getEventsURL() {
		return eventsURL;
	}

	public void setEventsURL(String eventsURL) {
		this.eventsURL = eventsURL;
	}

	@Override
	public String getImage360URL() {
		return image360URL;
	}

	public void setImage360URL(String image360URL) {
		this.image360URL = image360URL;
	}
}
