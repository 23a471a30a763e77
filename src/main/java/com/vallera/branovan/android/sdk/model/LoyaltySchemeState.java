package com.vallera.branovan.android.sdk.model;

/**
 * The state of a loyalty scheme.
 */
public enum LoyaltySchemeState {
    CLOSED
}
