package tasks

import androidx.lifecycle.Lifecycle
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication

/**
 * Posted to the main thread when the application comes to the foreground. Kind 1 moves the
 * application's lifecycle to RESUMED, which receivers read to tell foreground from background.
 */
class ForegroundTask(private val application: WhiteLabelApplication, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            1 -> application.lifecycleRegistry!!.currentState = Lifecycle.State.RESUMED
        }
    }
}
