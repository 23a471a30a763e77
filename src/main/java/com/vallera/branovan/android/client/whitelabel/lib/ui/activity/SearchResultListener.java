/*
 * Receives the splash screen's search reply. A successful result goes to the application for
 * handling, and any other outcome schedules a splash task on the main thread.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.activity;

import splash.SplashTask;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.message.SearchResultMessage;

public final class SearchResultListener implements MessageListener {
    public final SplashScreenActivity activity;

    public final WhiteLabelApplication application;

    public SearchResultListener(final SplashScreenActivity activity, final WhiteLabelApplication application) {
        this.activity = activity;
        this.application = application;
    }

    @Override
    public final void onMessage(final Object message) {

        if (((SearchResultMessage) message).getType() == SearchResultMessage.Type.SUCCESS) {
            // The false flag is passed to handleSearchResult unchanged.
            application.handleSearchResult((SearchResultMessage) message, false);
        } else {
            // SplashTask receives the activity and the code 2; runOnMain posts it to the main
            // thread, where UI work must run.
            UiUtils.runOnMain(new SplashTask(activity, 2));
        }
    }
}
