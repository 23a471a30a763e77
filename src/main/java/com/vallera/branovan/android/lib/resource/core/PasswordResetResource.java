package com.vallera.branovan.android.lib.resource.core;

/**
 * Asks the server to send a password reset link to the email of a channel's consumer.
 */
public class PasswordResetResource {

	private String email;
	private String channelKey;

	public PasswordResetResource(String email, String channelKey) {
		this.email = email;
		this.channelKey = channelKey;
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
}
