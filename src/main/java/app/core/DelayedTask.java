/*
 * One-shot unit of work that runs onExecute on a Handler's thread, then fires the registered
 * callbacks, and can be cancelled before that happens. Calling run only posts the inner task, and
 * only the first time. The inner task checks the state again under the lock, so a cancel that
 * lands between posting and running wins. Cancelling removes the pending post, cancels the
 * dependents and drops the callbacks. Once the task has completed or been cancelled, both paths do
 * nothing more.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public class DelayedTask implements Cancelable, Runnable {
    /**
     * Run in insertion order on the handler thread after onExecute, while this task's lock is
     * held.
     */
    public final ArrayList<Runnable> callbacks = new ArrayList<>();
    public boolean cancelled = false;
    public boolean completed = false;
    /**
     * Cancelled together with this task; on completion they are cleared without being cancelled.
     */
    public final ArrayList<Cancelable> dependents = new ArrayList<>();
    public final Handler handler;
    /**
     * Set by the first run, so later run calls don't post the task again.
     */
    public boolean scheduled = false;
    public final Runnable task;

    /**
     * Hook for subclasses, called once under this task's lock, before completed is set.
     */
    public void onExecute() {
    }

    public DelayedTask() {
        this((Looper) null);
    }

    public final boolean isFinished() {
        boolean z;
        synchronized (this) {
            z = this.completed || this.cancelled;
        }
        return z;
    }

    @Override
    public final boolean cancel(boolean z) {
        synchronized (this) {
            // Only the first cancel of an unfinished task takes effect and returns true;
            // cancelling after completion returns false.
            if (!isFinished()) {
                this.cancelled = true;
                this.handler.removeCallbacks(this.task);
                // Runs on the handler's thread once the cancellation is posted
                this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        Objects.requireNonNull(DelayedTask.this);
                    }
                });
                for (Cancelable dependent : this.dependents) {
                    dependent.cancel(z);
                }
                this.dependents.clear();
                this.callbacks.clear();
                return true;
            }
            return false;
        }
    }

    @Override
    public final void run() {
        synchronized (this) {
            if (!isFinished()) {
                if (!this.scheduled) {
                    this.scheduled = true;
                    this.handler.post(this.task);
                }
            }
        }
    }

    /**
     * When no looper is given, uses the calling thread's looper, and falls back to the main looper
     * if that thread has none.
     */
    public DelayedTask(Looper looper) {
        if (looper != null) {
            this.handler = new Handler(looper);
        } else {
            Looper myLooper = Looper.myLooper();
            Handler handler2 = new Handler(myLooper != null ? myLooper : Looper.getMainLooper());
            this.handler = handler2;
        }
        this.task = new Runnable() {
            @Override
            public final void run() {
                synchronized (DelayedTask.this) {
                    if (!DelayedTask.this.isFinished()) {
                        DelayedTask.this.onExecute();
                        DelayedTask.this.completed = true;
                        Iterator it = DelayedTask.this.callbacks.iterator();
                        while (it.hasNext()) {
                            ((Runnable) it.next()).run();
                        }
                        DelayedTask.this.dependents.clear();
                        DelayedTask.this.callbacks.clear();
                    }
                }
            }
        };
    }
}
