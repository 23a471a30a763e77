/*
 * Once registered for component callbacks, it writes memory pressure events to the debug log.
 */
package memory;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import timber.log.Timber;

/**
 * Logs the memory trim and low-memory callbacks it receives.
 */
public final class TrimMemoryLogger implements ComponentCallbacks2 {

    @Override
    public void onTrimMemory(int level) {
        // Logs the raw integer trim level the system passes, without mapping it to a name.
        Timber.d("onTrimMemory() %s", level);
    }

    /**
     * The interface requires this method, but configuration changes need no handling here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        Timber.d("onLowMemory()");
    }
}
