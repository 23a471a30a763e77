package app.core2;

import androidx.lifecycle.Lifecycle;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;

/**
 * kind decides how target is cast in run: 0 expects a ConfigHolder, and any other value expects a
 * WhiteLabelApplication.
 */
public final class TaskRunnable implements Runnable {

    public final int kind;

    public final Object target;


    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ConfigHolder) this.target).config.perform();
                return;
            default:
                ((WhiteLabelApplication) this.target).lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
                return;
        }
    }

}
