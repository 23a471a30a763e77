package com.vallera.branovan.android.sdk.message;

import com.vallera.branovan.android.sdk.model.Beacon;

/**
 * Reports the outcome of a dwell time report. On success it carries the beacon returned by the server.
 */
public class DwellTimeMessage extends BaseMessage {
    final private DwellTimeMessage.Type type;
    final private Beacon beacon;

    public DwellTimeMessage(DwellTimeMessage.Type type, Beacon beacon) {
        this.type = type;
        this.beacon = beacon;
    }

    @Override
    public String toString(){
        return "DwellTimeMessage type: " + type;
    }

    public Beacon getBeacon() {
        return beacon;
    }

    public enum Type {
        SUCCESS,
        FAILED,
        FAILED_INVALID,
    }

    public DwellTimeMessage.Type getType() {
        return type;
    }
}
