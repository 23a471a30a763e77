package app.ui;

import app.branovan.support.BranovanSdkForwarder;
import maps.MapHandle;
import maps.MapUpdateCallback;

public final class ResultForwarder implements MapUpdateCallback {
    public final BranovanSdkForwarder callback;

    public ResultForwarder(BranovanSdkForwarder callback) {
        this.callback = callback;
    }

    /**
     * The forwarder can only be attached once the map handle exists.
     */
    @Override
    public void onReady(MapHandle mapHandle) {
        mapHandle.attachForwarder(callback);
    }
}
