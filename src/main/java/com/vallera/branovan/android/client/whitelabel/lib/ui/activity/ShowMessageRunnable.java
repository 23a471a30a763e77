/*
 * Task that shows a fixed themed message using the given view's context; the resource id is set in
 * the constructor, so every instance shows the same text.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.activity;

import android.view.View;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;

public final class ShowMessageRunnable implements Runnable {
    public final WhiteLabelMainActivity activity;

    public final int messageResId;

    public final View view;

    public ShowMessageRunnable(final WhiteLabelMainActivity activity, final View view) {
        this.activity = activity;
        this.messageResId = R.string.EE_POWERMAT_NOT_ENABLED_MESSAGE;
        this.view = view;
    }

    @Override
    public final void run() {
        // The text comes from the application's theme strings, while the view only supplies the
        // context used for display.
        UiUtils.showMessage(TextHelper.getThemeString(activity.application, messageResId), view.getContext());
    }
}
