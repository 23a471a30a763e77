/*
 * Provides factory methods that each return a new NamedSearchResourceType built from a fixed name,
 * so callers get a SearchResourceType without spelling the name themselves.
 */
package com.vallera.branovan.android.sdk.model;

import search.NamedSearchResourceType;

/**
 * Contains the available SearchResourceType values.
 *
 * @see SearchResourceType
 */
public class SearchResourceTypes {
    /**
     * Private names passed to NamedSearchResourceType; changing one changes what the matching
     * factory method produces.
     */
    private final static String NEARBY = "nearby";
    private final static String INVITE = "invite";
    private final static String WALLET = "wallet";
    /**
     * TAG here is a resource type name, not a logging tag.
     */
    private final static String TAG = "tag";
    private final static String CONFIGURATION = "configuration";
    private final static String HERO_IMAGE = "hero_image";
    private final static String WELCOME_IMAGE = "welcome_image";
    private final static String MENU_IMAGE = "menu_image";
    private final static String SITE = "site";

    /**
     * Each call creates a new instance, so two calls to the same method do not return the same
     * object; any equality between them depends on NamedSearchResourceType.
     */
    public static SearchResourceType nearbyType() {
        return new NamedSearchResourceType(NEARBY);
    }

    public static SearchResourceType inviteType() {
        return new NamedSearchResourceType(INVITE);
    }

    public static SearchResourceType walletType() {
        return new NamedSearchResourceType(WALLET);
    }

    public static SearchResourceType tagType() {
        return new NamedSearchResourceType(TAG);
    }

    public static SearchResourceType configurationType() {
        return new NamedSearchResourceType(CONFIGURATION);
    }

    public static SearchResourceType heroImageType() {
        return new NamedSearchResourceType(HERO_IMAGE);
    }

    public static SearchResourceType welcomeImageType() {
        return new NamedSearchResourceType(WELCOME_IMAGE);
    }

    public static SearchResourceType menuImageType() {
        return new NamedSearchResourceType(MENU_IMAGE);
    }

    public static SearchResourceType siteType() { return new NamedSearchResourceType(SITE); }
}
