package com.vallera.branovan.android.lib.resource.core;

import com.vallera.branovan.android.sdk.model.Blackout;
import com.vallera.branovan.android.sdk.model.OfferAvailability;
import com.vallera.branovan.android.sdk.model.OpeningHour;

/**
 * A day with a start and end time: an opening period of a site, an offer's availability or blackout.
 */
public class OpeningHourResource implements OpeningHour, Blackout, OfferAvailability {

	private String day;
	private String startTime;
	private String endTime;

	@Override
	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	@Override
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	@Override
	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
