/*
 * Seven day lists, each filled by Jackson, with the elements built as OpeningHourResource for the
 * OfferAvailability interface. The getters hand back the stored lists themselves, and the setters
 * keep the lists they are given.
 */
package com.vallera.branovan.android.lib.resource.incentifi;

import com.vallera.branovan.android.lib.resource.core.OpeningHourResource;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.vallera.branovan.android.sdk.model.OfferAvailabilities;
import com.vallera.branovan.android.sdk.model.OfferAvailability;

import java.util.List;

/**
 * The times an offer is available on each day of the week.
 */
public class OfferAvailabilitiesResource implements OfferAvailabilities {

	/**
	 * contentAs makes Jackson build each element as an OpeningHourResource, because
	 * OfferAvailability is an interface it cannot create. The same class is used for all seven
	 * days. A day missing from the JSON stays null, not an empty list.
	 */
	@JsonDeserialize(contentAs = OpeningHourResource.class)
	private List<OfferAvailability> monday;
	@JsonDeserialize(contentAs = OpeningHourResource.class)
	private List<OfferAvailability> tuesday;
	@JsonDeserialize(contentAs = OpeningHourResource.class)
	private List<OfferAvailability> wednesday;
	@JsonDeserialize(contentAs = OpeningHourResource.class)
	private List<OfferAvailability> thursday;
	@JsonDeserialize(contentAs = OpeningHourResource.class)
	private List<OfferAvailability> friday;
	@JsonDeserialize(contentAs = OpeningHourResource.class)
	private List<OfferAvailability> saturday;
	@JsonDeserialize(contentAs = OpeningHourResource.class)
	private List<OfferAvailability> sunday;

	/**
	 * No copy and no change from null to empty, so an absent Monday returns null.
	 */
	@Override
	public List<OfferAvailability> getMonday() {
		return monday;
	}

	public void setMonday(List<OfferAvailability> monday) {
		this.monday = monday;
	}

	@Override
	public List<OfferAvailability> getTuesday() {
		return tuesday;
	}

	public void setTuesday(List<OfferAvailability> tuesday) {
		this.tuesday = tuesday;
	}

	@Override
	public List<OfferAvailability> getWednesday() {
		return wednesday;
	}

	public void setWednesday(List<OfferAvailability> wednesday) {
		this.wednesday = wednesday;
	}

	@Override
	public List<OfferAvailability> getThursday() {
		return thursday;
	}

	public void setThursday(List<OfferAvailability> thursday) {
		this.thursday = thursday;
	}

	@Override
	public List<OfferAvailability> getFriday() {
		return friday;
	}

	public void setFriday(List<OfferAvailability> friday) {
		this.friday = friday;
	}

	@Override
	public List<OfferAvailability> getSaturday() {
		return saturday;
	}

	public void setSaturday(List<OfferAvailability> saturday) {
		this.saturday = saturday;
	}

	@Override
	public List<OfferAvailability> getSunday() {
		return sunday;
	}

	/**
	 * Sets one day only; the other six are left as they are.
	 */
	public void setSunday(List<OfferAvailability> sunday) {
		this.sunday = sunday;
	}
}
