package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller
import timber.log.Timber

class ProviderInstallHelper(val activity: Activity) : ProviderInstaller.ProviderInstallListener {
    override fun onProviderInstalled() {
        Timber.d("Provider is installed")
    }

    /**
     * Shows the error dialog, tagged with request code 262, only when the code is user resolvable;
     * otherwise it only logs.
     */
    override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        if (googleApiAvailability.isUserResolvableError(errorCode)) {
            googleApiAvailability.showErrorDialogFragment(activity, errorCode, ERROR_DIALOG_REQUEST_CODE, ProviderInstallCancelListener(this))
        } else {
            Timber.d("Provider installer is not available or installation has failed")
        }
    }

    fun installProvider() {
        val context = activity
        // Installs the security provider on a background task and reports back to this listener
        ProviderInstaller.installIfNeededAsync(context, this)
    }

    companion object {
        /**
         * Results from the error dialog come back under this request code.
         */
        private const val ERROR_DIALOG_REQUEST_CODE = 262
    }
}
