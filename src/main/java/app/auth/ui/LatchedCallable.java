/*
 * Runs the stored callable, saves its result in the holder's field d and returns null. It then
 * counts down the CountDownLatch in the holder's field e so waiting threads can continue. If the
 * callable throws, d keeps its earlier value and the exception reaches the caller.
 */
package app.auth.ui;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import p4.b0;
import tracking.a_2;

public final class LatchedCallable implements Callable {
    public final a_2 owner;
    public final Callable callable;

    @Override
    public final Object call() throws Exception {
        a_2 holder = this.owner;
        Callable callable = this.callable;
        pg.j_2.d(holder, "this$0");
        pg.j_2.d(callable, "$callable");
        try {
            holder.d = callable.call();
            return null;
        } finally {
            // Release waiters even when the callable throws
            CountDownLatch countDownLatch = (CountDownLatch) holder.e;
            // A holder whose e is null has no latch to release.
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
        }
    }

    /**
     * Only the holder varies; the callable is always b0.a.
     */
    public LatchedCallable(a_2 holder) {
        b0 initCallable = b0.a;
        this.owner = holder;
        this.callable = initCallable;
    }
}
