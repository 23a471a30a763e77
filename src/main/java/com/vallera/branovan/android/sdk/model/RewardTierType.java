package com.vallera.branovan.android.sdk.model;

/**
 * The kinds of reward tier.
 */
public enum RewardTierType {
    REPEAT
}
