/*
 * Groups a site's opening periods into eight lists: one for each weekday plus one for bank
 * holidays. The lists are declared with the OpeningHour interface for callers. The Jackson
 * annotations make each element read from JSON an OpeningHourResource, the same class that also
 * serves as Blackout and OfferAvailability.
 */
package com.vallera.branovan.android.lib.resource.core;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.vallera.branovan.android.sdk.model.OpeningHour;
import com.vallera.branovan.android.sdk.model.OpeningHours;

import java.util.List;

/**
 * Opening periods of a site for each day of the week and for bank holidays.
 */
public class OpeningHoursResource implements OpeningHours {

	/**
	 * OpeningHour is an interface, which Jackson cannot instantiate by itself. contentAs tells it
	 * to build an OpeningHourResource for each element in the list. Without it, reading a day that
	 * has any periods would fail.
	 */
	@JsonDeserialize(contentAs = OpeningHourResource.class)
	private List<OpeningHour> monday;
	@JsonDeserialize(contentAs = OpeningHourResource.class)
	private List<OpeningHour> tuesday;
	@JsonDeserialize(contentAs = OpeningHourResource.class)
	private List<OpeningHour> wednesday;
	@JsonDeserialize(contentAs = OpeningHourResource.class)
	private List<OpeningHour> thursday;
	@JsonDeserialize(contentAs = OpeningHourResource.class)
	private List<OpeningHour> friday;
	@JsonDeserialize(contentAs = OpeningHourResource.class)
	private List<OpeningHour> saturday;
	@JsonDeserialize(contentAs = OpeningHourResource.class)
	private List<OpeningHour> sunday;
	/**
	 * Bank holidays use the same element type, so a holiday period reads exactly like a weekday
	 * one.
	 */
	@JsonDeserialize(contentAs = OpeningHourResource.class)
	private List<OpeningHour> bankHolidays;

	/**
	 * Each getter returns the stored list itself. A day missing from the JSON gives null, not an
	 * empty list, so callers must check before iterating.
	 */
	@Override
	public List<OpeningHour> getMonday() {
		return monday;
	}

	public void setMonday(List<OpeningHour> monday) {
		this.monday = monday;
	}

	@Override
	public List<OpeningHour> getTuesday() {
		return tuesday;
	}

	public void setTuesday(List<OpeningHour> tuesday) {
		this.tuesday = tuesday;
	}

	@Override
	public List<OpeningHour> getWednesday() {
		return wednesday;
	}

	public void setWednesday(List<OpeningHour> wednesday) {
		this.wednesday = wednesday;
	}

	@Override
	public List<OpeningHour> getThursday() {
		return thursday;
	}

	public void setThursday(List<OpeningHour> thursday) {
		this.thursday = thursday;
	}

	@Override
	public List<OpeningHour> getFriday() {
		return friday;
	}

	public void setFriday(List<OpeningHour> friday) {
		this.friday = friday;
	}

	@Override
	public List<OpeningHour> getSaturday() {
		return saturday;
	}

	public void setSaturday(List<OpeningHour> saturday) {
		this.saturday = saturday;
	}

	@Override
	public List<OpeningHour> getSunday() {
		return sunday;
	}

	public void setSunday(List<OpeningHour> sunday) {
		this.sunday = sunday;
	}

	@Override
	public List<OpeningHour> getBankHolidays() {
		return bankHolidays;
	}

	public void setBankHolidays(List<OpeningHour> bankHolidays) {
		this.bankHolidays = bankHolidays;
	}
}
