package com.vallera.branovan.android.sdk.model;

/**
 * A push notification handed to the SDK.
 */
public interface PushMessage {

    /**
     * Gets the action of the push, such as OFFER_USED or STAMP_COLLECTED.
     * @return the action
     */
    String getAction();

    /**
     * Gets the resource the push is about.
     * @return the resource
     */
    String getResource();

    /**
     * Gets another value of the push.
     * @param key the name of the value
     * @return the value, or null
     */
    String getString(String key);
}
