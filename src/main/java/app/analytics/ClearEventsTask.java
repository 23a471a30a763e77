package app.analytics;

import app.analytics.b_2;

/**
 * A {@code Runnable} task that clears all analytic events.
 */
public final class ClearEventsTask implements Runnable {

    public final b_2 analytics;

    /**
     * Constructor for the clear events task.
     *
     * @param analytics An instance b_2.
     */
    public ClearEventsTask(b_2 analytics) {
        this.analytics = analytics;
    }

    @Override
    public final void run() {

        af.i_2.f("Deleting all analytic events.");

        ff.e_2 eventManager = analytics.f_3;
        // Holds the lock on g while d.d() runs, so it cannot overlap other code synchronized on
        // the same g.
        synchronized (eventManager.g) {
            eventManager.d.d();
        }
    }
}
