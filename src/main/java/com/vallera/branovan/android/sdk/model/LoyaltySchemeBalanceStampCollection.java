package com.vallera.branovan.android.sdk.model;

/**
 * One stamp of a loyalty card and the site where it is collected.
 */
public interface LoyaltySchemeBalanceStampCollection {

    /**
     * Gets the site where the stamp is collected.
     * @return the site
     */
    Site getSite();

    /**
     * Gets the number of the stamp.
     * @return the stamp
     */
    int getStamp();

    /**
     * Gets whether the stamp has been collected.
     * @return whether the stamp is collected
     */
    boolean isCollected();
}
