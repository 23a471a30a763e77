package com.vallera.branovan.android.sdk.model;

/**
 * How the stamps of a loyalty scheme are collected.
 */
public enum LoyaltySchemeCollectionType {
    ANY,
    UNIQUE,
    ORDERED,
    SURPRISE
}
