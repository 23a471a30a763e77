package androidx.emoji2.text

import android.app.Activity
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils

/**
 * Main-thread window steps of the app, by kind. Kind 3 (UiUtils.withWindow, on resume) applies the
 * configured window colours to the main activity.
 */
class l_2(private val activity: Activity, private val kind: Int) : Runnable {

    override fun run() {
        if (kind == 3 && activity is WhiteLabelMainActivity) {
            UiUtils.applyConfiguration(activity)
        }
    }
}
