/*
 * Immutable result of checkBeacon. It holds the outcome type and the beacon, both fixed in the
 * constructor, plus the inherited error text.
 */
package com.vallera.branovan.android.sdk.message;

import com.vallera.branovan.android.sdk.model.Beacon;

/**
 * Reports the outcome of a beacon check together with the beacon it concerns.
 */
public class CheckBeaconMessage extends BaseMessage {
    final private CheckBeaconMessage.Type type;
    final private Beacon beacon;

    public CheckBeaconMessage(CheckBeaconMessage.Type type, Beacon beacon) {
        this.type = type;
        this.beacon = beacon;
    }

    @Override
    public String toString(){
        // Prints only the type, so the beacon and errorMessage do not appear in log lines built
        // from it.
        return "CheckBeaconMessage type: " + type;
    }

    public Beacon getBeacon() {
        return beacon;
    }

    public enum Type {
        SUCCESS,
        FAILED,
        FAILED_NO_CONNECTION,
    }

    public CheckBeaconMessage.Type getType() {
        return type;
    }
}
