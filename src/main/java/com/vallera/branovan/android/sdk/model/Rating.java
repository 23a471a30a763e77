package com.vallera.branovan.android.sdk.model;

/**
 * The consumer's rating of a used offer.
 */
public enum Rating {
}
