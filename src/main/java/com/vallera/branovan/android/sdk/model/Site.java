package com.vallera.branovan.android.sdk.model;

import android.location.Location;

import java.util.List;

/**
 * A site (venue) of the channel.
 */
public interface Site {

    /**
     * Gets the key of the site.
     * @return the site key
     */
    String getSiteKey();

    /**
     * Gets the name of the site.
     * @return the name
     */
    String getName();

    /**
     * Gets the description of the site.
     * @return the description
     */
    String getDescription();

    /**
     * Gets the image URL of the site.
     * @return the image URL
     */
    String getImageUrl();

    /**
     * Gets the address of the site.
     * @return the address, or null
     */
    Address getAddress();

    /**
     * Gets the location of the site.
     * @return the location, or null
     */
    Location getLocation();

    /**
     * Gets the radius around the location that counts as being at the site.
     * @return the radius
     */
    String getLocationRadius();

    /**
     * Gets the opening hours of the site.
     * @return the opening hours, or null
     */
    OpeningHours getOpeningHours();

    /**
     * Gets free text about the opening times.
     * @return the opening details
     */
    String getOpeningDetails();

    /**
     * Gets the keys of the site groups the site belongs to.
     * @return the site group keys
     */
    List<String> getSiteGroupKeys();

    /**
     * Gets the contact phone number of the site.
     * @return the phone number
     */
    String getContactPhone();

    /**
     * Gets the contact email address of the site.
     * @return the email address
     */
    String getContactEmail();

    /**
     * Gets the contact name of the site.
     * @return the contact name
     */
    String getContactName();

    /**
     * Gets the key of the account that owns the site.
     * @return the account key
     */
    String getAccountKey();

    /**
     * Gets the pods of the site.
     * @return the pods
     */
    List<String> getPods();

    /**
     * Gets whether the site is hidden from lists and maps.
     * @return whether the site is hidden
     */
    boolean isHidden();

    /**
     * Gets the web links of the site.
     * @return the attributes, or null
     */
    Attributes getAttributes();
}
