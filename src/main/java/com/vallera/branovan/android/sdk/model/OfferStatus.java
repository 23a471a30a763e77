package com.vallera.branovan.android.sdk.model;

/**
 * The status of an offer in the wallet.
 */
public enum OfferStatus {
    AVAILABLE,
    RATED,
    USED,
    DELETED
}
