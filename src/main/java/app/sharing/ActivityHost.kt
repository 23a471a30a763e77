package app.sharing

import android.app.Activity
import android.content.Intent

/**
 * Interface for hosting activity.
 */
interface ActivityHost {

    /**
     * @return host Activity
     */
    val activity: Activity

    /**
     * Starts an activity for a result.
     *
     * @param intent      the intent to start
     * @param requestCode the requestCode for the resulting activity
     */
    fun startActivityForResult(intent: Intent, requestCode: Int)
}
