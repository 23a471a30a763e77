package com.vallera.branovan.android.client.whitelabel.lib.home;

import com.facebook.internal.FacebookInitProvider;
import com.vallera.branovan.android.client.whitelabel.lib.AppTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Robolectric creates the manifest's content providers only when first resolved; the system creates them at
 * process start. The Facebook SDK initialises in its provider, which the analytics of the home routes need.
 */
public abstract class HomeTestBase extends AppTestBase {

    @Before
    public void startFacebookProvider() {
        // The JVM's keep-alive cache would hand the SDK a connection to the previous test's (stopped) server.
        System.setProperty("http.keepAlive", "false");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.imotaxi.australia.FacebookInitProvider");
    }
}
