/*
 * Snackbar callback that clears the shared manager's showing flag on dismissal and logs the
 * snackbar's text when it is shown and dismissed.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import timber.log.Timber

class SnackbarCallback(private val manager: SnackbarManager) : BaseTransientBottomBar.BaseCallback<Snackbar>() {
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        // The flag is reset for every dismiss event, whatever the cause.
        manager.showing = false
        Timber.d("Snack dismissed: %s", manager.getSnackbarText(transientBottomBar!!))
    }

    override fun onShown(transientBottomBar: Snackbar?) {
        Timber.d("Snack showing: %s", manager.getSnackbarText(transientBottomBar!!))
    }

}
