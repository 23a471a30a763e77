/*
 * Turns a Beacon into a bean that can carry a beacon check to the server. get copies every value
 * the Beacon getters expose into a fresh instance, and the caller then adds who reported it
 * through setUsername and setConsumerKey. The same type comes back inside BeaconResourceWrapper,
 * filled with the server's screen, action and message. Every Beacon getter is overridden to read
 * this class's own fields, so the values seen through the Beacon type are the ones held here.
 */
package com.vallera.branovan.android.lib.resource.core;

import com.vallera.branovan.android.sdk.model.Beacon;

/**
 * A beacon or site geofence as checked with the server, and what the server says to show for it.
 * username and consumerKey identify who reported it.
 */
public class BeaconResource extends Beacon {

	private String uuid;
	private String major;
	private String minor;
	private String siteKey;
	private String location;
	private String screen;
	private String action;
	private String title;
	private String screenTitle;
	private String resource;
	private String message;
	private boolean post;
	/**
	 * get never fills username or consumerKey, so a fresh copy has both null until the caller sets
	 * them. They are not part of the Beacon type and have no override.
	 */
	private String username;
	private String consumerKey;

	/**
	 * Copies the given beacon's fields into a new resource.
	 */
	public static BeaconResource get(Beacon beacon) {
		// The instance starts from the no-argument constructor, so any field not assigned below
		// keeps its default of null, or false for post.
		BeaconResource resource = new BeaconResource();
		resource.uuid = beacon.getUuid();
		resource.major = beacon.getMajor();
		resource.minor = beacon.getMinor();
		resource.siteKey = beacon.getSiteKey();
		resource.location = beacon.getLocation();
		resource.screen = beacon.getScreen();
		resource.action = beacon.getAction();
		resource.title = beacon.getTitle();
		resource.screenTitle = beacon.getScreenTitle();
		resource.resource = beacon.getResource();
		resource.message = beacon.getMessage();
		// post is a primitive boolean, so the copy always holds a definite true or false, taken
		// from the source's isPost.
		resource.post = beacon.isPost();
		return resource;
	}

	/**
	 * This override reads only the local field, so a value changed through setUuid is what any
	 * holder of the Beacon type sees.
	 */
	@Override
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	@Override
	public String getMinor() {
		return minor;
	}

	public void setMinor(String minor) {
		this.minor = minor;
	}

	@Override
	public String getSiteKey() {
		return siteKey;
	}

	public void setSiteKey(String siteKey) {
		this.siteKey = siteKey;
	}

	@Override
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	@Override
	public String getScreen() {
		return screen;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	@Override
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getScreenTitle() {
		return screenTitle;
	}

	public void setScreenTitle(String screenTitle) {
		this.screenTitle = screenTitle;
	}

	@Override
	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public boolean isPost() {
		return post;
	}

	public void setPost(boolean post) {
		this.post = post;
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
}
