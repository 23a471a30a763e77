package tasks;

import androidx.lifecycle.Lifecycle;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;

/**
 * Posted to the main thread when the application goes to the background. Kind 1 moves the
 * application's lifecycle back to CREATED.
 */
public final class ApplicationRunnable implements Runnable {
    public final WhiteLabelApplication application;

    public final int kind;

    public ApplicationRunnable(final WhiteLabelApplication application, final int kind) {
        this.application = application;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            application.getLifecycleRegistry().setCurrentState(Lifecycle.State.CREATED);
        }
    }
}
