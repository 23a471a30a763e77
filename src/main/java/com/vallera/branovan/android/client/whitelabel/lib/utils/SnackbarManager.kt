/*
 * Shared snackbar state: a single-thread scheduled executor, a showing flag that SnackbarCallback
 * clears on dismissal, and a reader for a snackbar's message text.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.imotaxi.australia.R
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

class SnackbarManager {

    @JvmField
    var executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    @JvmField
    var showing: Boolean = false

    fun getSnackbarText(snackbar: Snackbar): String? {
        // Returns null if the snackbar's view has no text view with that id.
        return snackbar.view.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()
    }

}
