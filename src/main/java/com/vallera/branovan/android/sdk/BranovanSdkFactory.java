package com.vallera.branovan.android.sdk;

import android.content.Context;

import com.vallera.branovan.android.lib.BranovanSdkImpl;
import com.vallera.branovan.android.sdk.message.MessageListener;

/**
 * Creates the SDK. One SDK runs per process: a later get, for example after a channel switch,
 * shuts the previous SDK down (its executors, lifecycle callbacks and local data) before the new
 * one is created.
 */
public final class BranovanSdkFactory {

    private static BranovanSdkImpl instance;

    private BranovanSdkFactory() {
    }

    /**
     * @param listener the global listener, which gets the messages of the SDK's own syncs; may be
     *                 null
     */
    public static synchronized BranovanSdk get(final Context context, final BranovanSdkConfiguration configuration,
                                               final MessageListener<?> listener,
                                               final BranovanSdk.LocationProvider locationProvider) {
        if (instance != null) {
            instance.shutdown(context);
        }
        instance = new BranovanSdkImpl(context, configuration, listener, locationProvider);
        return instance;
    }
}
