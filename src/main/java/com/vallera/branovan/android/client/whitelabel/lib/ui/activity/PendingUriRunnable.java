/*
 * Deferred task that takes the activity's pending URI and opens it with an adjusted position.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.activity;

import android.net.Uri;

public final class PendingUriRunnable implements Runnable {
    public final WhiteLabelMainActivity activity;

    public final int position;

    public PendingUriRunnable(final WhiteLabelMainActivity activity, final int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        final Uri uri = activity.pendingUri;
        // The field is cleared before opening, so a later run does not open the same URI again.
        activity.pendingUri = null;
        // The stored position is offset by 100; for example, 105 is passed on as 5.
        activity.openUriDelayed(uri, position - 100);
    }
}
