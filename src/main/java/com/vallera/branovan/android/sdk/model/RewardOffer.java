package com.vallera.branovan.android.sdk.model;

/**
 * The offer given by a reward event.
 */
public interface RewardOffer {

    String getRewardOfferKey();

    String getName();

    String getStampImageUrl();
}
