package com.vallera.branovan.android.sdk.model;

/**
 * The identity providers whose access tokens a consumer can log in with.
 */
public enum AccessTokenType {
    FACEBOOK,
    GOOGLE,
    AZURE
}
