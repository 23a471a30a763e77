package com.vallera.branovan.android.sdk.model;

/**
 * The web links of a site.
 */
public interface Attributes {

    String getWebsiteURL();

    String getBookingURL();

    String getTakeawayURL();

    String getEventsURL();

    String getImage360URL();
}
