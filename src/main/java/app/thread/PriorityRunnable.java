/*
 * Runs a wrapped task after dropping the current thread to Android background priority.
 */
package app.thread;

import android.os.Process;

public final class PriorityRunnable implements Runnable {

    public final Runnable runnable;

    public PriorityRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        // The lowered priority stays on this thread after the task returns, since nothing here
        // restores it.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        runnable.run();
    }

}
