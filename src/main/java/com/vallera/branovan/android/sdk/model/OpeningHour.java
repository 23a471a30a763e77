package com.vallera.branovan.android.sdk.model;

/**
 * One opening period of a site.
 */
public interface OpeningHour {

    /**
     * Gets the day of the period.
     * @return the day
     */
    String getDay();

    /**
     * Gets the opening time.
     * @return the start time
     */
    String getStartTime();

    /**
     * Gets the closing time.
     * @return the end time
     */
    String getEndTime();
}
