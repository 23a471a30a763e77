/*
 * Holds DataStore's entries in an androidx LruCache; with no sizeOf override each entry counts as
 * one, so up to 2,097,152 entries, and removals are logged.
 */
package com.vallera.branovan.android.client.whitelabel.lib;

import androidx.collection.LruCache;
import timber.log.Timber;

public final class ListCache extends LruCache<String, Object> {
    public ListCache() {
        super(2 * 1024 * 1024);
    }

    @Override
    public final void entryRemoved(final boolean evicted, final String key, final Object oldValue, final Object newValue) {
        Timber.d("Entry removed: " + key);
    }
}
