package com.vallera.branovan.android.sdk.model;

/**
 * One period of a day in which an offer can be used.
 */
public interface OfferAvailability {

    /**
     * Gets the day of the period.
     * @return the day
     */
    String getDay();

    /**
     * Gets the start time of the period.
     * @return the start time
     */
    String getStartTime();

    /**
     * Gets the end time of the period.
     * @return the end time
     */
    String getEndTime();
}
