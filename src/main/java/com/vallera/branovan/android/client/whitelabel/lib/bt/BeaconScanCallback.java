/*
 * Receives Bluetooth LE scan callbacks. Each single result that carries a scan record is forwarded
 * to a ScanRecordHandler as the device, the raw record bytes and the RSSI. Batch results and scan
 * failures are only logged, so nothing reaches the handler through those paths.
 */
package com.vallera.branovan.android.client.whitelabel.lib.bt;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import java.util.List;

import logging.Logger2;

public final class BeaconScanCallback extends ScanCallback {

    /**
     * Handler that receives every raw record forwarded by onScanResult; it is set once, in the
     * constructor.
     */
    public final BeaconScanningService.ScanRecordHandler scanningService;

    public BeaconScanCallback(final BeaconScanningService.ScanRecordHandler scanningService) {
        this.scanningService = scanningService;
    }

    @Override
    public final void onBatchScanResults(final List<ScanResult> results) {
        super.onBatchScanResults(results);
        Logger2.logWriter.info("Batch scan results!");
    }

    @Override
    public final void onScanFailed(final int errorCode) {
        super.onScanFailed(errorCode);
        Logger2.logWriter.error("Scanning failed with error code: " + errorCode);
    }

    @Override
    public final void onScanResult(final int callbackType, final ScanResult result) {
        super.onScanResult(callbackType, result);

        // The service UUIDs are only logged. Both the record and its UUID list can be null, and
        // the handler call below runs only when the record is present.
        if(result.getScanRecord() != null && result.getScanRecord().getServiceUuids() != null) {
            for (ParcelUuid parcelUuid : result.getScanRecord().getServiceUuids()) {
                Logger2.logWriter.info("Parcel uuid: " + parcelUuid.toString());
            }
        } else {
            Logger2.logWriter.info("Scanrecord is null or scanrecord service uuids are null");
        }

        if (result.getScanRecord() != null) {
            // The advertisement bytes are passed unparsed, together with the received signal
            // strength in dBm reported for this result.
            scanningService.handleScanRecord(result.getDevice(), result.getScanRecord().getBytes(), result.getRssi());
        }
    }
}
