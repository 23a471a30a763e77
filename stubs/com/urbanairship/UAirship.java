// Stand-in for Urban Airship's UAirship (urbanairship-core is not served here): only the members this app calls.
package com.urbanairship;

import android.app.Application;

import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.push.PushManager;

public class UAirship {

    private static volatile UAirship sharedAirship;

    private final Application application;
    private final AirshipConfigOptions airshipConfigOptions;
    private final PrivacyManager privacyManager = new PrivacyManager();
    private final PushManager pushManager = new PushManager(privacyManager);
    private final AirshipChannel channel = new AirshipChannel();

    private UAirship(Application application, AirshipConfigOptions options) {
        this.application = application;
        this.airshipConfigOptions = options;
    }

    public static void takeOff(Application application, AirshipConfigOptions options) {
        takeOff(application, options, null);
    }

    public static void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback readyCallback) {
        if (application == null) {
            throw new IllegalArgumentException("Application argument must not be null");
        }
        UAirship airship;
        synchronized (UAirship.class) {
            if (sharedAirship != null) {
                return;
            }
            airship = new UAirship(application, options);
            sharedAirship = airship;
        }
        // Runs the callback at once on the caller's thread; Airship takes off on a background
        // thread and calls back later on the main looper.
        if (readyCallback != null) {
            readyCallback.onAirshipReady(airship);
        }
    }

    public static UAirship shared() {
        UAirship airship = sharedAirship;
        if (airship == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return airship;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public AirshipChannel getChannel() {
        return channel;
    }

    public PrivacyManager getPrivacyManager() {
        return privacyManager;
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return airshipConfigOptions;
    }

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }
}
