package splash

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.ClickDispatcher
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.SplashScreenActivity

/**
 * Work posted to the splash screen's main thread. Kind 2 runs when the start-up data could not be
 * loaded: it shows the failure with an action that runs the main search again.
 */
class SplashTask(private val splash: SplashScreenActivity, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            2 -> {
                if (splash.isFinishing) {
                    return
                }
                // No configuration has come yet, so there is no theme to override the texts.
                val message = splash.getString(R.string.EE_GENERAL_FAILURE_MESSAGE)
                val action = splash.getString(R.string.EE_ACTION_TITLE_OK)
                val root = splash.findViewById<View>(android.R.id.content) ?: return
                Snackbar.make(root, message, Snackbar.LENGTH_INDEFINITE)
                        .setAction(action, ClickDispatcher(splash, 0))
                        .show()
            }
        }
    }
}
