package device;

import com.vallera.branovan.android.lib.resource.core.DeviceResource;

/**
 * Puts the push token of this install on the device records sent to the server.
 */
public final class DeviceUtils {

    /**
     * The token the push provider gave this install; null until one is handed over.
     */
    public static volatile String pushToken;

    private DeviceUtils() {
    }

    /**
     * Sets the current push token, null included, on the device.
     */
    public static void fillDevice(DeviceResource device) {
        device.setPushToken(pushToken);
    }

    /**
     * Readies a device before it is sent: a known push token replaces the stored one, and without
     * one the stored token is kept.
     */
    public static void prepareDevice(DeviceResource device) {
        if (pushToken != null) {
            device.setPushToken(pushToken);
        }
    }
}
