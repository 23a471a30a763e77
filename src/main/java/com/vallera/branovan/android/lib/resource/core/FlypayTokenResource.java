package com.vallera.branovan.android.lib.resource.core;

/**
 * A Flypay token issued by the server for the consumer.
 */
public class FlypayTokenResource {

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
