package callbacks;

import android.net.Uri;

import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

/**
 * Runs on the fragment container once the main activity is ready for a deep link. Kind 4 clears
 * the pending link and forwards it to its screen.
 */
public final class ActivityUriRunnable implements Runnable {
    public final WhiteLabelMainActivity activity;
    public final Uri uri;
    public final int kind;

    public ActivityUriRunnable(WhiteLabelMainActivity activity, Uri uri, int kind) {
        this.activity = activity;
        this.uri = uri;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
            default:
                activity.pendingUri = null;
                activity.screenResourceForwarder.forwardUri(uri);
        }
    }
}
