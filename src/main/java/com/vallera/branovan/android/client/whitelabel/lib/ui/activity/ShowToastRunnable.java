/*
 * Task that shows a ready-made message string through UiUtils, using the context of the given
 * view.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.activity;

import android.view.View;

import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;

public final class ShowToastRunnable implements Runnable {
    public final String message;

    public final View view;

    public ShowToastRunnable(final String message, final View view) {
        this.message = message;
        this.view = view;
    }

    @Override
    public final void run() {
        UiUtils.showMessage(message, view.getContext());
    }
}
