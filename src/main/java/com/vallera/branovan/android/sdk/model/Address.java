package com.vallera.branovan.android.sdk.model;

/**
 * The postal address of a site.
 */
public interface Address {

    String getAddressLineOne();

    String getAddressLineTwo();

    String getCity();

    String getPostCode();

    double getLatitude();

    double getLongitude();
}
