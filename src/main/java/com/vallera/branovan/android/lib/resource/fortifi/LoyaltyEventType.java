package com.vallera.branovan.android.lib.resource.fortifi;

/**
 * The kinds of loyalty event the app records.
 */
public enum LoyaltyEventType {
	REWARD
}
