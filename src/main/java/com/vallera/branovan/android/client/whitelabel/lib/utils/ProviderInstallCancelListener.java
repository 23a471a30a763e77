/*
 * Handles cancellation of a dialog by writing one debug log line saying the provider installer is
 * unavailable or failed; nothing else happens.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.DialogInterface;
import timber.log.Timber;

public final class ProviderInstallCancelListener implements DialogInterface.OnCancelListener {
    public final ProviderInstallHelper owner;

    @Override
    public final void onCancel(DialogInterface dialog) {
        Object[] args = new Object[0];
        Timber.d("Provider installer is not available or installation has failed", args);
    }

    public ProviderInstallCancelListener(ProviderInstallHelper owner) {
        super();
        this.owner = owner;
    }
}
