/*
 * DelayedTask that reports the outcome of a ResultFuture<Boolean>. When it runs on the handler
 * thread, it logs the future's value at debug level, unless a cancel on the future has cleared its
 * cancellable flag.
 */
package app.core;

import android.os.Looper;

import com.urbanairship.push.NotificationProxyActivity$a;

import java.util.Objects;

public final class NotificationResultTask extends DelayedTask {
    public final ResultListener listener;
    public final ResultFuture<Boolean> result;

    public NotificationResultTask(ResultFuture<Boolean> resultFuture, Looper looper, ResultListener resultListener) {
        super(looper);
        this.result = resultFuture;
        this.listener = resultListener;
    }

    @Override
    public final void onExecute() {
        synchronized (this.result) {
            ResultFuture<Boolean> resultFuture = this.result;
            if (resultFuture.cancellable) {
                ResultListener resultListener = this.listener;
                Boolean value = resultFuture.value;
                // The listener must be a NotificationProxyActivity$a, or the cast throws
                // ClassCastException; a null listener fails the non-null check instead.
                Objects.requireNonNull((NotificationProxyActivity$a) resultListener);
                AppLogger.debug("Finished processing notification intent with result %s.", value);
            }
        }
    }
}
