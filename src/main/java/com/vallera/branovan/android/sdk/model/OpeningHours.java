package com.vallera.branovan.android.sdk.model;

import java.util.List;

/**
 * The opening hours of a site, one list of periods per weekday and one for bank holidays.
 */
public interface OpeningHours {

    List<OpeningHour> getMonday();

    List<OpeningHour> getTuesday();

    List<OpeningHour> getWednesday();

    List<OpeningHour> getThursday();

    List<OpeningHour> getFriday();

    List<OpeningHour> getSaturday();

    List<OpeningHour> getSunday();

    List<OpeningHour> getBankHolidays();
}
