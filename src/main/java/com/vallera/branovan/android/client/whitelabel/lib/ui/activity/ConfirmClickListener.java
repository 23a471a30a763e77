/*
 * Click listener for a confirm button: it clears the activity's selection, then reports success to
 * an optional load callback, mirroring CancelClickListener.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.activity;

import android.view.View;

import com.vallera.branovan.android.client.whitelabel.lib.utils.LoadCallback;

public final class ConfirmClickListener implements View.OnClickListener {
    public final WhiteLabelMainActivity activity;

    public final LoadCallback listener;

    public ConfirmClickListener(final WhiteLabelMainActivity activity, final LoadCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onClick(final View view) {
        activity.clearSelection();
        // A null callback leaves only the selection cleared.
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
