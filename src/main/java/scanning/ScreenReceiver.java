package scanning;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.bt.BeaconScanningService;

import logging.Logger;

/**
 * Registered by the beacon scanning service for screen-on and bluetooth state changes. When the
 * screen comes on or bluetooth is switched on, a start message goes to the service's handler, so a
 * scanner sleeping for bluetooth or for its interval scans at once. A scan already running is left
 * as it is.
 */
public final class ScreenReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        Logger.tree.debug("Screen receiver: %s", intent.getAction());

        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) != BluetoothAdapter.STATE_ON) {
            return;
        }

        final WhiteLabelApplication application = (WhiteLabelApplication) context.getApplicationContext();
        final BeaconScanningService service = application.getBeaconService();
        if (service != null) {
            service.nextWakeTime = System.currentTimeMillis();
            service.handler.sendMessage(Message.obtain(service.handler, 1));
        }
    }
}
