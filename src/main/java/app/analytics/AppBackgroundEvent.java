package app.analytics;

import com.urbanairship.UAirship;

import app.analytics.h_2;

/**
 * The {@code app_background} event, carrying the connection type and subtype and the
 * current conversion push ID and metadata.
 */
public final class AppBackgroundEvent extends h_2 {

    /**
     * Creates an app background event.
     *
     * @param lastAppForegroundEventTime The time passed on to the base event.
     */
    public AppBackgroundEvent(long lastAppForegroundEventTime) {
        super(lastAppForegroundEventTime);
    }

    @Override
    public final String e() {
        // This string names the event; changing it produces a different event type.
        return "app_background";
    }

    @Override
    public final qf.c_2 c() {
        qf.c_2.a_2 eventData = qf.c_2.r();
        eventData.d("connection_type", b());
        eventData.d("connection_subtype", a());
        // push_id and metadata are read from the shared UAirship instance when c() runs, not at
        // construction, so they reflect r and s at that moment.
        eventData.d("push_id", UAirship.j().d.r);
        eventData.d("metadata", UAirship.j().d.s);
        return eventData.a();
    }
}
