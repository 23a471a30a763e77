/*
 * Builds the body of a dwell time post. get copies the location and timing values a DwellTime
 * exposes into a new instance. The caller then fills in the reporter's username, consumer key and
 * push token through the setters before sending. Unlike BeaconResource, it neither extends nor
 * implements a model type, so it is only a transport shape.
 */
package com.vallera.branovan.android.lib.resource.core;

import com.vallera.branovan.android.sdk.model.DwellTime;

/**
 * A dwell time posted to the channel's ibeacon endpoint, with who reported it and where a push
 * can reach them.
 */
public class DwellTimeResource {

	private String uuid;
	private String major;
	private String minor;
	private String siteKey;
	private String eventType;
	/**
	 * minutes is kept as the same String that DwellTime gives; nothing here parses it or checks
	 * its range.
	 */
	private String minutes;
	/**
	 * get leaves these three fields null, so a post built without calling their setters carries no
	 * reporter and no push target.
	 */
	private String username;
	private String consumerKey;
	private String pushToken;

	/**
	 * Copies the given dwell time's fields into a new resource.
	 */
	public static DwellTimeResource get(DwellTime dwellTime) {
		// A fresh instance means the three reporter fields start out null, whatever any earlier
		// resource held.
		DwellTimeResource resource = new DwellTimeResource();
		resource.uuid = dwellTime.getUuid();
		resource.major = dwellTime.getMajor();
		resource.minor = dwellTime.getMinor();
		resource.siteKey = dwellTime.getSiteKey();
		resource.eventType = dwellTime.getEventType();
		resource.minutes = dwellTime.getMinutes();
		return resource;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getMinor() {
		return minor;
	}

	public void setMinor(String minor) {
		this.minor = minor;
	}

	public String getSiteKey() {
		return siteKey;
	}

	public void setSiteKey(String siteKey) {
		this.siteKey = siteKey;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getMinutes() {
		return minutes;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getConsumerKey() {
		return consumerKey;
	}

	public void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}

	public String getPushToken() {
		return pushToken;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}
}
