package scanning;

import com.vallera.branovan.android.client.whitelabel.lib.bt.BeaconScanningService;
import com.vallera.branovan.android.sdk.model.Beacon;

import java.util.ArrayList;
import java.util.TimerTask;

import logging.Logger;

/**
 * Runs on the service's scan timer. A beacon that no scan has seen for a whole scan cycle (the scan
 * interval plus the scan time) has been left: its zone exit is reported with the dwell minutes.
 * The check is posted to the service's handler, the thread that also handles the scan results, so
 * the zone maps are only used from one thread.
 */
public final class ZoneExitTask extends TimerTask {

    public final BeaconScanningService service;

    public ZoneExitTask(final BeaconScanningService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.handler.post(new Runnable() {
            @Override
            public void run() {
                checkExits();
            }
        });
    }

    public final void checkExits() {
        final long now = System.currentTimeMillis();
        final long exitAfterMs = (long) service.scanIntervalMs + service.scanTimeMs;

        for (final SeenBeacon seen : new ArrayList<SeenBeacon>(service.lastSeenBeacons.values())) {
            if (now - seen.seenAt > exitAfterMs) {
                final Beacon beacon = seen.beacon;
                Logger.tree.debug("Beacon not seen for " + (now - seen.seenAt) + " ms: " + beacon.getUuid() + " " + beacon.getMajor() + " " + beacon.getMinor());
                if (service.isOutsideZone(beacon)) {
                    // Seen only while in blackout, so no zone was entered and there is nothing to report
                    service.lastSeenBeacons.remove(beacon.getUuid() + beacon.getMajor() + ":" + beacon.getMinor());
                } else {
                    service.reportExit(beacon);
                }
            }
        }
    }
}
