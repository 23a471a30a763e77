package com.vallera.branovan.android.sdk.model;

/**
 * The sex of a consumer.
 */
public enum Sex {
    UNKNOWN
}
