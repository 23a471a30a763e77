package com.vallera.branovan.android.sdk.model;

/**
 * The kinds of reward event.
 */
public enum RewardEventType {
}
