/*
 * Runs one scheduling step for a transport context and attempt number. It first runs a
 * BooleanCallbackAdapter, which calls the event store's cleanUp, through the guard scheduler.f,
 * then checks the active network: offline hands a RetryTask to the same guard, online calls
 * scheduler.a. An h6.a_2 exception leads to scheduler.d.b with the next attempt, and completion
 * runs in every case.
 */
package scheduling;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import scheduling.m_2;

import java.util.Objects;

public final class NetworkCheckRunnable implements Runnable {

    public final m_2 scheduler;
    public final z5.q_2 context;
    public final int attempt;
    public final Runnable completion;

    public NetworkCheckRunnable(m_2 scheduler, z5.q_2 context, int attempt, Runnable completion) {
        this.scheduler = scheduler;
        this.context = context;
        this.attempt = attempt;
        this.completion = completion;
    }

    @Override
    public final void run() {
        m_2 scheduler = this.scheduler;
        z5.q_2 context = this.context;
        int attempt = this.attempt;
        Runnable completion = this.completion;
        Objects.requireNonNull(scheduler);

        try {
            h6.b_2 guard = scheduler.f;
            g6.d_2 eventStore = scheduler.c;
            Objects.requireNonNull(eventStore);
            // The store is wrapped in BooleanCallbackAdapter, whose execute casts it to EventStore
            // and calls cleanUp.
            guard.a(new BooleanCallbackAdapter(eventStore));

            // "connectivity" is the system service name for ConnectivityManager; a null active
            // network counts as offline.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) scheduler.a.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                // Schedule a retry.
                scheduler.f.a(new RetryTask(scheduler, context, attempt));
            } else {
                scheduler.a(context, attempt);
            }

        } catch (h6.a_2 exception) {
            // Passes the next attempt number, for example attempt 2 becomes 3.
            scheduler.d.b(context, attempt + 1);
        } finally {
            // The finally block runs completion even when an exception other than h6.a_2
            // propagates.
            completion.run();
        }
    }
}
