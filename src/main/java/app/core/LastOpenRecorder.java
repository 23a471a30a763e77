/*
 * Writes the timestamp passed to onOpen into the shared preferences, but only while the FeatureSet
 * check passes; otherwise the open is not recorded.
 */
package app.core;

import lifecycle.AppStateListener;

public final class LastOpenRecorder extends AppStateListener {
    public final DataStore dataStore;
    public final FeatureSet features;

    @Override
    public final void onOpen(long j) {
        if (this.features.isEnabled(16, 1)) {
            this.dataStore.preferences.put("com.urbanairship.application.metrics.LAST_OPEN", j);
        }
    }

    public LastOpenRecorder(DataStore dataStore, FeatureSet featureSet) {
        this.dataStore = dataStore;
        this.features = featureSet;
    }
}
