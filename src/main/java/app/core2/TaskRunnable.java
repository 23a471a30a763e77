/*
 * Runnable that moves a WhiteLabelApplication's lifecycle registry to the STARTED state when run.
 */
package app.core2;

import androidx.lifecycle.Lifecycle;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;

/**
 * run casts target to a WhiteLabelApplication whatever the kind.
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
        // Every kind lands in the single default branch, so kind does not change what run does.
        switch (this.kind) {
            default:
                ((WhiteLabelApplication) this.target).getLifecycleRegistry().setCurrentState(Lifecycle.State.STARTED);
                return;
        }
    }

}
