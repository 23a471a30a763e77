/*
 * Hands a BranovanSdkForwarder to the map, so the forwarder is attached only once the map reports
 * ready.
 */
package app.ui;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import app.branovan.support.BranovanSdkForwarder;

public final class ResultForwarder implements OnMapReadyCallback {
    public final BranovanSdkForwarder callback;

    public ResultForwarder(BranovanSdkForwarder callback) {
        this.callback = callback;
    }

    @Override
    public void onMapReady(GoogleMap mapHandle) {
        mapHandle.attachForwarder(callback);
    }
}
