/*
 * Configures an AppCompat activity's action bar and status bar through a weak reference, so each
 * method first checks that the activity still exists. The constructor hides the title at once.
 * setupToolbarToggle installs a Toolbar as the support action bar and turns the home/up button on
 * or off. setStatusBarColor2 paints the window's status bar.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.annotation.TargetApi;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.MultiClickListener2;

import java.lang.ref.WeakReference;
import timber.log.Timber;

public final class ActionBarHelper {
    /**
     * Weak so the helper does not keep the activity alive; get() returns null once the activity
     * has been collected, and the methods then only log.
     */
    public final WeakReference<AppCompatActivity> activityRef;

    @TargetApi(21)
    public final void setStatusBarColor2(int color) {
        AppCompatActivity activity = activityRef.get();
        // The same warning is logged whether the version check fails or the activity is gone, and
        // in both cases no colour is applied.
        if (!VersionUtils.isSdkAtLeastLollipop() || activity == null) {
            Object[] args = new Object[0];
            Timber.w("Setting status bar color on platforms lower than lollipop has no effect", args);
        } else {
            activity.getWindow().setStatusBarColor(color);
        }

    }

    /**
     * With showToggle true, navigation clicks go to MultiClickListener2 with code 7. With false,
     * setHomeButtonEnabled and setDisplayHomeAsUpEnabled get false, undoing the true branch.
     */
    public final void setupToolbarToggle(Toolbar toolbar, boolean showToggle) {
        Object[] args = new Object[0];
        Timber.d("Setting toolbar toggle...", args);
        AppCompatActivity activity = activityRef.get();
        if (activity != null) {
            // Installs the toolbar as the support action bar, replacing any earlier one, before
            // any of its flags are set.
            activity.getDelegate().setSupportActionBar(toolbar);
            // getSupportActionBar() is read only after setSupportActionBar has been given this
            // toolbar.
            ActionBar ab = activity.getSupportActionBar();
            if (ab != null) {
                if (showToggle) {
                    ab.setHomeButtonEnabled(true);
                    ab.setDisplayHomeAsUpEnabled(true);
                    ab.setDisplayShowHomeEnabled(true);
                    toolbar.setNavigationOnClickListener(new MultiClickListener2(this, 7));
                } else {
                    ab.setHomeButtonEnabled(false);
                    ab.setDisplayHomeAsUpEnabled(false);
                }
            } else {
                // Reached when no action bar exists even after the toolbar was set, so the
                // navigation listener is not attached either.
                Timber.w("Cannot configure action bar, ab is null!");
            }
        }

    }

    /**
     * setDisplayShowTitleEnabled(false) is called on the action bar once, if there is one.
     */
    public ActionBarHelper(AppCompatActivity activity) {
        super();
        this.activityRef = new WeakReference<>(activity);
        // The parameter is used directly here, so a null activity throws NullPointerException
        // instead of reaching the weak-reference checks.
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
        }

    }
}
