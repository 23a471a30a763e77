package com.vallera.branovan.android.sdk.model;

/**
 * A group of sites.
 */
public interface SiteGroup {

    /**
     * Gets the key of the site group.
     * @return the site group key
     */
    String getSiteGroupKey();
}
