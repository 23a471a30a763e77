/*
 * Splash screen that waits until the app's configuration is available, then starts the main
 * activity. onResume registers a configuration observer and posts a message to SplashHandler. The
 * handler retries every 100 ms until the volatile ready flag is set, either because a
 * configuration already exists or because the observer's callback fired. onPause unregisters the
 * observer and finishes the activity.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;

import java.lang.ref.WeakReference;

public class SplashScreenActivity extends AppCompatActivity {
    public static final int INITIAL_STATE = 0;

    public SplashHandler handler;

    /**
     * Written from the observer callback and read by the handler, hence volatile; nothing in this
     * class sets it back to false.
     */
    public volatile boolean ready;

    public final DataStore.DataObserverAdapter appStateListener = new DataStore.DataObserverAdapter() {

        @Override
        public void onConfigurationChanged() {
            ready = true;
        }
    };

    public final void init() {
        // Does not finish the splash itself; onPause does that once the main activity covers it.
        Intent intent = new Intent(SplashScreenActivity.this, WhiteLabelMainActivity.class);
        startActivity(intent);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        handler = new SplashHandler(this);
        final WhiteLabelApplication app = (WhiteLabelApplication) this.getApplication();
        // Lets the application reach this activity without keeping it alive.
        app.splashActivityRef = new WeakReference<>(this);

        // A layout is set only above API level 30; on older versions this activity sets no content
        // view of its own.
        if (Build.VERSION.SDK_INT > 30) {
            this.setContentView(R.layout.act_splash);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        final WhiteLabelApplication app = (WhiteLabelApplication) getApplication();
        app.config.removeObserver(appStateListener);
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((WhiteLabelApplication) getApplication()).config.addObserver(appStateListener);
        final WhiteLabelApplication application = (WhiteLabelApplication) getApplication();
        // Checked after the observer is registered, so a configuration that is already present
        // sets ready at once.
        if (application.config.hasConfiguration()) {
            ready = true;
        }
        // Starts the polling loop; the first check runs on a later pass of the looper.
        handler.sendMessage(Message.obtain());
    }

    public static final class SplashHandler extends Handler {
        public final WeakReference<SplashScreenActivity> activityRef;

        public SplashHandler(final SplashScreenActivity activity) {
            // Bound to the looper of the creating thread, here the main thread from onCreate, so
            // handleMessage runs there.
            super(Looper.myLooper());
            this.activityRef = new WeakReference<SplashScreenActivity>(activity);
        }

        @Override
        public final void handleMessage(final Message msg) {
            final SplashScreenActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.ready) {
                activity.init();
            } else {
                // Not ready yet: checks again after 100 ms, looping until ready is set or the
                // activity has been collected.
                this.sendMessageDelayed(Message.obtain(), 100L);
            }
        }
    }
}
