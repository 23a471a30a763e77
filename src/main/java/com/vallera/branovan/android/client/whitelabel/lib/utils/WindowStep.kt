package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.app.Activity
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity

/**
 * Main-thread window steps of the app, by kind. Kind 3 (UiUtils.withWindow, on resume) applies the
 * configured window colours to the main activity.
 */
class WindowStep(private val activity: Activity, private val kind: Int) : Runnable {

    override fun run() {
        if (kind == 3 && activity is WhiteLabelMainActivity) {
            UiUtils.applyConfiguration(activity)
        }
    }
}
