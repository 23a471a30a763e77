package scanning;

import com.vallera.branovan.android.sdk.model.Beacon;

/**
 * A beacon and the wall-clock time in milliseconds it was last seen by a scan.
 */
public final class SeenBeacon {

    public final Beacon beacon;

    public final long seenAt;

    public SeenBeacon(final Beacon beacon, final long seenAt) {
        this.beacon = beacon;
        this.seenAt = seenAt;
    }
}
