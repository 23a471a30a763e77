/*
 * Describes the device a consumer uses as a mutable bean with no base type. Every field is a
 * String that starts as null, and each getter returns exactly what its setter stored.
 */
package com.vallera.branovan.android.lib.resource.core;

/**
 * The device a consumer uses, sent with registration, login and consumer updates. The server
 * assigns consumerDeviceKey, which goes out in the x-branovan-device header.
 */
public class DeviceResource {

	/**
	 * Null on a device that has not yet been through registration or login, because the server is
	 * what assigns it. Code that builds requests from it must allow for that.
	 */
	private String consumerDeviceKey;
	private String model;
	private String udid;
	private String os;
	private String appName;
	private String appVersion;
	private String sdkVersion;
	/**
	 * Stays null until set; nothing in this class derives it from the other fields.
	 */
	private String pushToken;

	public String getConsumerDeviceKey() {
		return consumerDeviceKey;
	}

	public void setConsumerDeviceKey(String consumerDeviceKey) {
		this.consumerDeviceKey = consumerDeviceKey;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getPushToken() {
		return pushToken;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}
}
