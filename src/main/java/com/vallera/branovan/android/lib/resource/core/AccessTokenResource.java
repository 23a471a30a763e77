package com.vallera.branovan.android.lib.resource.core;

import com.vallera.branovan.android.sdk.model.AccessToken;

/**
 * An identity provider's access token posted to log a consumer in, with the device it logs in
 * from.
 */
public class AccessTokenResource extends AccessToken {

	private DeviceResource device;

	public AccessTokenResource(AccessToken accessToken) {
		super(accessToken.getAccessToken(), accessToken.getType());
	}

	public DeviceResource getDevice() {
		return device;
	}

	public void setDevice(DeviceResource device) {
		this.device = device;
	}
}
