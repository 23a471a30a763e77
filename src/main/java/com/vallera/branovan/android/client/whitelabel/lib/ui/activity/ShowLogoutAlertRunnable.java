/*
 * Task that shows a logout alert through the activity's navigator, with the message and button
 * title taken from themed string resources.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.activity;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;

public final class ShowLogoutAlertRunnable implements Runnable {
    public final WhiteLabelMainActivity activity;

    public ShowLogoutAlertRunnable(final WhiteLabelMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final String message = TextHelper.getThemeString(activity.application, R.string.EE_SDK_LOGOUT_MESSAGE);
        final String buttonTitle = TextHelper.getThemeString(activity.application, R.string.EE_ACTION_TITLE_OK);
        // No title is passed, only the message and a single button label.
        activity.navigator.showAlert(null, message, buttonTitle);
    }
}
