package tasks;

import androidx.lifecycle.Lifecycle;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;

/**
 * Main-thread step of the application's foreground and background handling. Kind 1 follows the
 * move to the background: the application's lifecycle goes back to CREATED.
 */
public final class ApplicationRunnable implements Runnable {
    public final WhiteLabelApplication application;
    public final int kind;

    public ApplicationRunnable(WhiteLabelApplication application, int kind) {
        this.application = application;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
            default:
                if (application.getLifecycleRegistry() != null) {
                    application.getLifecycleRegistry().setCurrentState(Lifecycle.State.CREATED);
                }
        }
    }
}
