package com.vallera.branovan.android.sdk.model;

/**
 * A period of a day in which an offer cannot be used.
 */
public interface Blackout {

    /**
     * Gets the day of the blackout.
     * @return the day
     */
    String getDay();

    /**
     * Gets the start time of the blackout.
     * @return the start time
     */
    String getStartTime();

    /**
     * Gets the end time of the blackout.
     * @return the end time
     */
    String getEndTime();
}
