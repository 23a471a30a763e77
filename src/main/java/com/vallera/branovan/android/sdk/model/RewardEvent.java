package com.vallera.branovan.android.sdk.model;

/**
 * What happens when a reward tier is reached.
 */
public interface RewardEvent {

    String getRewardEventKey();

    String getName();

    RewardEventType getType();

    String getMessage();

    String getScreen();

    RewardOffer getRewardOffer();
}
