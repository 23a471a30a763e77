package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import timber.log.Timber;


/**
 * Handler used to set window brightness to full (message 1) and to restore it (message 2).
 * Holds the activity through a weak reference.
 */
public final class BrightnessHandler extends Handler
{
    public final WeakReference<Activity> activityRef;

    /**
     * Creates handler bound to given activity.
     *
     * @param activity the activity. Passed in to retrieve the reference to the window.
     */
    public BrightnessHandler(Activity activity)
    {
        // Messages run on the looper of the constructing thread. Build this on the UI thread that
        // owns the window.
        super(Looper.myLooper());

        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg)
    {
        // If the activity has been collected, the message is dropped.
        Activity activity = activityRef.get();
        if (activity == null)
        {
            return;
        }

        // Any value other than 1 or 2 is ignored.
        switch (msg.what)
        {
            case 1:
                Window window = activity.getWindow();
                if (window != null)
                {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.screenBrightness = 1.0f;
                    window.setAttributes(lp);
                    Timber.d("Screen brightness set to full");
                }
                break;

            case 2:
                window = activity.getWindow();
                if (window != null)
                {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // A negative value removes the override, so the window follows the system
                    // brightness again.
                    lp.screenBrightness = -1.0f;
                    window.setAttributes(lp);
                    Timber.d("Screen brightness restored");
                }
                break;
        }
    }
}
