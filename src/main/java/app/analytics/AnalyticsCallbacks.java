/*
 * Declares three no-argument callbacks for session start, session stop and flush, with no
 * implementation given.
 */
package app.analytics;

/**
 * Analytics callback interface.
 */
public interface AnalyticsCallbacks {

    void onSessionStart();

    void onSessionStop();

    void onFlush();
}
