package com.vallera.branovan.android.lib.resource.core;

/**
 * The server's answer to a beacon check or a dwell time: {"beacon": {...}}.
 */
public class BeaconResourceWrapper {

	private BeaconResource beacon;

	public BeaconResource getBeacon() {
		return beacon;
	}

	public void setBeacon(BeaconResource beacon) {
		this.beacon = beacon;
	}
}
