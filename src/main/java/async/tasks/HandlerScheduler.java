/*
 * Scheduler that posts work to a Handler on the given Looper and returns a Disposable that can
 * cancel the work before it runs.
 */
package async.tasks;

import android.os.Handler;
import android.os.Looper;

public final class HandlerScheduler implements Scheduler {
    public final Looper looper;

    public HandlerScheduler(Looper looper) {
        this.looper = looper;
    }

    public Disposable schedule(final Runnable runnable) {
        Disposable disposable = new Disposable();
        // A new Handler per call, but all post to the same Looper's queue, so tasks run in the
        // order they were posted.
        Handler handler = new Handler(this.looper);
        handler.post(new HandlerTask(disposable, runnable));

        return disposable;
    }
}
