/*
 * Blocking, cancellable holder for a result. complete stores a value once and wakes any waiting
 * get callers, while cancel ends the wait without a value. isDone counts either outcome, so get
 * then returns value, which stays null after a cancellation. Completion listeners are DelayedTasks
 * that complete starts through run and that cancel cancels; cancel listeners are cancelled only
 * when the cancellation wins. The object's monitor guards all state and also backs wait and
 * notifyAll.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ResultFuture<T> implements Cancelable, Future<T> {
    /**
     * Cleared by any cancel call, even one made after completion; NotificationResultTask checks it
     * before logging.
     */
    public boolean cancellable = true;
    public final ArrayList<Cancelable> cancelListeners = new ArrayList<>();
    public boolean cancelled;
    public final ArrayList<DelayedTask> completionListeners = new ArrayList<>();
    public boolean done;
    public T value;

    /**
     * Ignored once the future is done or cancelled, so the first completion wins; a null t still
     * counts as completed.
     */
    public final void complete(T t) {
        synchronized (this) {
            if (!isDone()) {
                this.value = t;
                this.done = true;
                this.cancelListeners.clear();
                notifyAll();
                Iterator<DelayedTask> it = this.completionListeners.iterator();
                while (it.hasNext()) {
                    it.next().run();
                }
                this.completionListeners.clear();
            }
        }
    }

    @Override
    public final boolean cancel(boolean z) {
        synchronized (this) {
            if (isCancelled()) {
                return true;
            }
            // Cleared before the done check, so a late cancel still detaches and cancels the
            // completion listeners, though it then returns false.
            this.cancellable = false;
            for (Cancelable completionListener : this.completionListeners) {
                completionListener.cancel(z);
            }
            this.completionListeners.clear();
            if (isDone()) {
                return false;
            }
            this.cancelled = true;
            notifyAll();
            for (Cancelable cancelListener : this.cancelListeners) {
                cancelListener.cancel(z);
            }
            this.cancelListeners.clear();
            return true;
        }
    }

    @Override
    public final T get() throws InterruptedException, ExecutionException {
        synchronized (this) {
            if (isDone()) {
                T t = this.value;
                return t;
            }
            while (!isDone()) {
                // The loop guards against spurious wakeups and ends after complete or cancel, both
                // of which call notifyAll.
                wait();
            }
            T t2 = this.value;
            return t2;
        }
    }

    @Override
    public final boolean isCancelled() {
        boolean z;
        synchronized (this) {
            z = this.cancelled;
        }
        return z;
    }

    @Override
    public final boolean isDone() {
        synchronized (this) {
            if (!this.cancelled) {
                if (!this.done) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public final T get(long j, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        synchronized (this) {
            if (isDone()) {
                T t = this.value;
                return t;
            }
            // Absolute deadline: a 2-second wait started at time T ends at T+2000 ms, and each
            // wakeup waits only for the time still left.
            long deadline = System.currentTimeMillis() + timeUnit.toMillis(j);
            while (!isDone()) {
                long remaining = deadline - System.currentTimeMillis();
                if (remaining <= 0) {
                    throw new TimeoutException();
                }
                wait(remaining);
            }
            T t2 = this.value;
            return t2;
        }
    }
}
