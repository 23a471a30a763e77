package com.vallera.branovan.android.sdk.model;

/**
 * The screens a hero image, a push or a beacon can open. JSON uses the constant names.
 */
public enum HeroImageScreen {
    ACCOUNT,
    HOME,
    MAP,
    WALLET,
    BROWSE,
    TAG,
    BARCODE,
    FACEBOOK,
    TWITTER,
    WEB,
    LOCATION,
    LOYALTY,
    MEMBERSHIP,
    OFFER,
    POINT,
    PROMOTION,
    RECHARGE,
    BARTAB,
    PAYATTABLE,
    EMAIL_VERIFICATION,
    VERIFICATION,
    RESET_PASSWORD,
    HERO,
    INVITE,
    MENUBAR
}
