package com.vallera.branovan.android.sdk.model;

/**
 * How the screen of a hero image is displayed.
 */
public enum HeroImageDisplayMode {
    DEFAULT,
    BROWSER_TAB,
    FULL_SCREEN,
    SHOW_MENU,
    WINDOWED
}
