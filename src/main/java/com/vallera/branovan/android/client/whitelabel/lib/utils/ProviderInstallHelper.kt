package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.app.Activity

class ProviderInstallHelper(val activity: Activity) : h8.a_2.a_3 {
    override fun b() {
        pk.a_2.a.a("Provider is installed")
    }

    /**
     * Shows the error dialog, tagged with request code 262, only when e accepts the code;
     * otherwise it only logs.
     */
    override fun a(errorCode: Int) {
        val lock = r6.e_2.c
        val googleApiAvailability = r6.e_2.d
        if (googleApiAvailability.e(errorCode)) {
            googleApiAvailability.f(activity, errorCode, ERROR_DIALOG_REQUEST_CODE, ProviderInstallCancelListener(this))
        } else {
            pk.a_2.a.a("Provider installer is not available or installation has failed")
        }
    }

    fun installProvider() {
        val context = activity
        val availabilityLight = h8.a_2.a
        w6.p.j(context, "Context must not be null")
        w6.p.e("Must be called on the UI thread")
        // Installs the security provider on a background task and reports back to this listener
        h8.b_2(context, this).execute()
    }

    companion object {
        /**
         * Results from the error dialog come back under this request code.
         */
        private const val ERROR_DIALOG_REQUEST_CODE = 262
    }
}
