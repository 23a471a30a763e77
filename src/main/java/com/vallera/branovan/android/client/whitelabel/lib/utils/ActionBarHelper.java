package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.annotation.TargetApi;

import androidx.appcompat.app.c_2;
import androidx.appcompat.widget.Toolbar;

import app.ui.MultiClickListener2;

import java.lang.ref.WeakReference;

/**
 * Holds the activity only weakly, so each method fetches it again and does nothing once it has
 * been collected.
 */
public final class ActionBarHelper {
    public final WeakReference<c_2> activityRef;

    @TargetApi(21)
    public final void setStatusBarColor2(int color) {
        c_2 activity = activityRef.get();
        // The same warning is logged when the activity is gone, even on Lollipop or later.
        if (!VersionUtils.isLollipopOrLater() || activity == null) {
            Object[] args = new Object[0];
            pk.a_2.a.l("Setting status bar color on platforms lower than lollipop has no effect", args);
        } else {
            activity.getWindow().setStatusBarColor(color);
        }

    }

    /**
     * With showToggle true, navigation clicks go to MultiClickListener2 with code 7. With false, q
     * and n get false, undoing the true branch.
     */
    public final void setupToolbarToggle(Toolbar toolbar, boolean showToggle) {
        Object[] args = new Object[0];
        pk.a_2.a.a("Setting toolbar toggle...", args);
        c_2 activity = activityRef.get();
        if (activity != null) {
            activity.A().v(toolbar);
            // B() is read only after A().v has been given this toolbar.
            g.a_2 ab = activity.B();
            if (ab != null) {
                if (showToggle) {
                    ab.q(true);
                    ab.n(true);
                    ab.o();
                    toolbar.setNavigationOnClickListener(new MultiClickListener2(this, 7));
                } else {
                    ab.q(false);
                    ab.n(false);
                }
            } else {
                pk.a_2.a.l("Cannot configure action bar, ab is null!");
            }
        }

    }

    /**
     * p() is called on the action bar once, if there is one.
     */
    public ActionBarHelper(c_2 activity) {
        super();
        this.activityRef = new WeakReference<>(activity);
        g.a_2 ab = activity.B();
        if (ab != null) {
            ab.p();
        }

    }
}
