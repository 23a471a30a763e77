/*
 * Tracks whether the app has any started activity by counting start and stop callbacks for every
 * activity in the process, and turns changes in that count into foreground and background events.
 * The constructor registers the nested callbacks object with the Application. That object owns the
 * counter and calls back into the tracker through a weak reference. getRunCount reads the same
 * counter the callbacks change, which is the number of activities currently between onStart and
 * onStop.
 */
package branovan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import logging.Logger;

public class AppLifecycleTracker implements RunCountSource {

    /**
     * Built during field initialization, before the constructor body runs, so it exists by the
     * time it is registered.
     */
    public final ActivityCallbacks callbacks = new ActivityCallbacks(this);

    public AppLifecycleTracker(Context ctx) {
        // Registering on the application context delivers callbacks for every activity in the
        // process, not only the one whose context was passed in.
        Application app = (Application) ctx.getApplicationContext();
        app.registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public final int getRunCount() {
        return callbacks.runCount;
    }

    public void onBackground() {
        Logger.log.debug("Callback - onBackground()");
    }
    public void onForeground() {
        Logger.log.debug("Callback - onForeground()");
    }

    public static final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * The weak reference lets the tracker be collected while the Application still holds these
         * callbacks. After that, counting goes on but no foreground or background events fire.
         */
        public final WeakReference<AppLifecycleTracker> activityRef; public int runCount;
        public ActivityCallbacks(AppLifecycleTracker listener) {
            runCount = 0;
            activityRef = new WeakReference(listener);
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            Logger.log.debug("Callback - activity paused, run count: " + runCount);
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            Logger.log.debug("Callback - activity resumed, run count: " + runCount);
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            Logger.log.debug("Callback - activity started");
            // Only the 0 to 1 step calls onForeground. With one activity starting another, the
            // count goes 1, 2, 1 without a new foreground call.
            runCount++;
            Logger.log.debug("Callback - activity resumed, run count: " + runCount);

            // get() returns null once the tracker has been collected, and the increment above has
            // already happened by then.
            AppLifecycleTracker ctrl = this.activityRef.get();
            if (runCount == 1 && ctrl != null) {
                ctrl.onForeground();
            }
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            runCount--;
            Logger.log.debug("Callback - activity stopped, run count: " + runCount);
            AppLifecycleTracker ctrl = this.activityRef.get();
            // Using <= 0 and then resetting to 0 absorbs a stop that had no matching start. For
            // example, count 0 becomes -1, is reported as background and is set back to 0. The
            // reset sits inside the same check, so it happens only while the tracker is still
            // reachable.
            if (runCount <= 0 && ctrl != null) {
                ctrl.onBackground();
                runCount = 0;
            }
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {
            Logger.log.debug("Callback - activity created");
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            Logger.log.debug("Callback - activity destroyed");
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            Logger.log.debug("Callback - activity save instance state");
        }
    }
}
