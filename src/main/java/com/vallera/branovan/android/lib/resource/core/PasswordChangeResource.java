/*
 * Carries the four values of a password change as one request body. The constructor takes them all
 * at once, and the setters allow later edits.
 */
package com.vallera.branovan.android.lib.resource.core;

/**
 * Sets a new password for a channel's consumer, using the token from the reset link.
 */
public class PasswordChangeResource {

	private String email;
	private String channelKey;
	private String password;
	private String token;

	/**
	 * No argument is checked, so a null email, channel key, password or token is stored as given.
	 * Without a no-argument constructor or a creator annotation, Jackson cannot build this class
	 * from JSON.
	 */
	public PasswordChangeResource(String email, String channelKey, String password, String token) {
		this.email = email;
		this.channelKey = channelKey;
		this.password = password;
		this.token = token;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getChannelKey() {
		return channelKey;
	}

	public void setChannelKey(String channelKey) {
		this.channelKey = channelKey;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
