package app.analytics;

import java.util.concurrent.TimeUnit;

import app.analytics.b_2;

/**
 * <p>Listener that adds an {@link AppBackgroundEvent} to the analytics and clears the
 * conversion send ID and metadata.</p>
 */
public final class ConversionIdListener implements hf.c_2 {
    public final b_2 analytics;

    /**
     * Default constructor.
     *
     * @param analytics The b_2.
     */
    public ConversionIdListener(b_2 analytics) {
        this.analytics = analytics;
    }

    @Override
    public final void b(long currentState) {
        b_2 analytics = this.analytics;
        analytics.k(null);
        // The background event is created and added while r and s still hold their values; both
        // are cleared only afterwards.
        analytics.h(new AppBackgroundEvent(currentState));
        af.i_2.a("Setting conversion send ID: %s", new Object[]{null});
        analytics.r = null;
        af.i_2.a("Setting conversion metadata: %s", new Object[]{null});
        analytics.s = null;
        if (analytics.l.g(16)) {
            // Runs only when l.g(16) is true, with a zero-millisecond delay.
            analytics.f_3.b(0L, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public final void a(long currentState) {
        analytics.j(currentState);
    }
}
