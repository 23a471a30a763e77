package tasks;

import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

import app.messages.PushHolder;

/**
 * Main-thread handling of a push once the main activity is resumed. Kind 3 reports the opened push
 * to analytics and forwards it to its screen.
 */
public final class PushRunnable implements Runnable {
    public final WhiteLabelMainActivity activity;
    public final PushHolder holder;
    public final int kind;

    public PushRunnable(WhiteLabelMainActivity activity, PushHolder holder, int kind) {
        this.activity = activity;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
            default:
                // A push behind a dialog counts as opened when the dialog is confirmed.
                if (!holder.getRequireDialog()) {
                    activity.trackPushOpened(holder);
                }
                activity.screenResourceForwarder.forwardHolder(holder);
        }
    }
}
