/*
 * Holds a site's postal address and map position as a mutable bean behind the Address interface.
 * Each getter returns exactly the value its setter last stored, with no checks or conversion.
 */
package com.vallera.branovan.android.lib.resource.core;

import com.vallera.branovan.android.sdk.model.Address;

/**
 * Postal address of a site.
 */
public class AddressResource implements Address {

	/**
	 * The String fields start as null and stay null until set; nothing here trims or checks them.
	 */
	private String addressLineOne;
	private String addressLineTwo;
	private String city;
	private String postCode;
	/**
	 * Latitude and longitude are primitive doubles, so an instance whose setters were never called
	 * reports 0.0 for both, not null. Code reading them cannot tell an unset position from the
	 * point 0,0.
	 */
	private double latitude;
	private double longitude;

	@Override
	public String getAddressLineOne() {
		return addressLineOne;
	}

	public void setAddressLineOne(String addressLineOne) {
		this.addressLineOne = addressLineOne;
	}

	@Override
	public String getAddressLineTwo() {
		return addressLineTwo;
	}

	public void setAddressLineTwo(String addressLineTwo) {
		this.addressLineTwo = addressLineTwo;
	}

	@Override
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	@Override
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
