/*
 * Gathers several small jobs around two untyped slots, primary and secondary, whose types depend
 * on the role used. For kind 1, get() reads a settings value by name through the process-wide
 * SettingsCache, backed by a ContentResolver query. For any other kind, get() picks the
 * highest-priority TagEntry per requested name from a TagRegistry. The marker methods treat
 * primary as a file name resolved in a MarkerDirectory, and transform reroutes a Task whose result
 * is 402 through ConnectivityUtils when a feature flag is on. Each role casts the slots, so the
 * constructor arguments must match the role used.
 */
package app.branovan.support;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import tasks.Task;

import connectivity.ConnectivityUtils;

import messaging.LocationSorter;
import messaging.TagEntry;
import messaging.TagRegistry;
import messaging.TaskTransform;

import settings.SettingsCache;
import settings.SettingsObserver;
import settings.SettingsReader;
import settings.SettingsSource;

import tasks.TaskListener;

import androidx.collection.ArrayMap;

import files.MarkerDirectory;

import platform.FeatureFlags;

public final class ResourceLookup implements SettingsReader, TaskTransform, TaskListener {

    // Selects which lookup get() performs
    public final int kind;
    /**
     * Typed as Object because its meaning changes per role: a SettingsSource, a TagRegistry, a
     * marker name or a Context.
     */
    public Object primary;
    public Object secondary;

    public ResourceLookup (Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Kind 2 gets a ConcurrentHashMap with concurrency level 10 and a ReferenceQueue; every other
     * kind gets an AtomicReference and an ArrayMap.
     */
    public ResourceLookup (int kind) {
        this.kind = kind;
        switch (kind) {
            case 2:
                primary = new ConcurrentHashMap(16, 0.75f, 10);
                secondary = new ReferenceQueue();
                break;
            default:
                primary = new AtomicReference();
                secondary = new ArrayMap();
                break;
        }
    }

    @Override
    public final Object get() {
        Object value;
        switch (kind) {
            case 1: {
                SettingsSource source = (SettingsSource) primary;
                String str = (String) secondary;

                ContentResolver cr = source.context.getContentResolver();

                Uri uri = SettingsCache.contentUri;
                Object obj;
                // A lock on the class guards all static cache state. The first call builds the map
                // and registers an observer for the settings URI, including its descendants. Later
                // calls wipe every map when dirty was set.
                synchronized (SettingsCache.class) {
                    value = null;
                    if (SettingsCache.values == null) {
                        SettingsCache.dirty.set(false);
                        SettingsCache.values = new HashMap();
                        SettingsCache.version = new Object();
                        cr.registerContentObserver(SettingsCache.contentUri, true, new SettingsObserver());
                    } else if (SettingsCache.dirty.getAndSet(false)) {
                        SettingsCache.values.clear();
                        SettingsCache.first.clear();
                        SettingsCache.second.clear();
                        SettingsCache.third.clear();
                        SettingsCache.fourth.clear();
                        // A new version object marks the reset, so lookups started before it see a
                        // changed version and skip caching stale results.
                        SettingsCache.version = new Object();
                    }
                    obj = SettingsCache.version;
                    if (SettingsCache.values.containsKey(str)) {
                        value = (String) SettingsCache.values.get(str);
                        // The break leaves the switch from inside the lock and returns the cached
                        // value, which is null for a name already known to be absent.
                        break;
                    }

                    String[] fields = SettingsCache.tokens;
                    int length = fields.length;
                }
                // The query runs outside the lock, so a slow provider does not block other
                // readers; the name is the only selection argument, and column 1 of the first row
                // holds the value.
                Cursor query = cr.query(SettingsCache.contentUri, null, null, new String[]{str}, null);
                if (query != null) {
                    try {

                        if (query.moveToFirst()) {
                            value = query.getString(1);

                            if (value != null && value.equals(null)) {
                                value = null;
                            }

                            synchronized (SettingsCache.class) {
                                // The value is stored only if no reset happened since obj was
                                // read; otherwise it is still returned but not cached.
                                if (obj == SettingsCache.version) {
                                    SettingsCache.values.put(str, value);
                                }
                            }
                        } else {
                            synchronized (SettingsCache.class) {
                                if (obj == SettingsCache.version) {
                                    // Caching the miss as null makes the next get for this name
                                    // return from the cache without querying.
                                    SettingsCache.values.put(str, null);
                                }

                            }
                        }
                    } catch (Throwable th) {
                        // On failure the cursor is closed and the error rethrown; the success path
                        // closes it below.
                        query.close();
                        throw th;
                    }
                    query.close();
                }

                break;
            }
            default: {
                TagRegistry self = (TagRegistry) primary;
                List<String> categories = (List<String>) secondary;

                TagRegistry tagRegistry = (TagRegistry) self;
                Objects.requireNonNull(tagRegistry);
                HashMap hashMap = new HashMap();

                // Keeps the highest-priority entry for each requested name
                for (TagEntry value2 : (Collection<TagEntry>) tagRegistry.entries.values()) {

                    String name = value2.tag.name;
                    if (categories.contains(name)) {
                        TagEntry tagEntry = (TagEntry) hashMap.get(name);
                        // A missing entry counts as -1, and the comparison is strict. Priorities 3
                        // then 5 for one name leave the 5; a later 5 does not replace it, and an
                        // entry of -1 or lower is never stored.
                        if ((tagEntry == null ? -1 : tagEntry.priority) < value2.priority) {
                            hashMap.put(name, value2);
                        }
                    }
                }
                // Requested names with no matching entry are absent from the map rather than
                // mapped to null, and ties go to whichever entry the registry's iteration yields
                // first.
                value = hashMap;
            }
        }
        return value;
    }

    public final File getMarkerFile() {
        // Here primary holds the marker name and secondary the directory that resolves it.
        return ((MarkerDirectory) secondary).resolve((String) primary);
    }

    public final boolean createMarker() {
        boolean newFile;

        try {
            // createNewFile returns false when the file already exists, so true means this call
            // created the marker.
            newFile = getMarkerFile().createNewFile();

        } catch (IOException e) {
            Log.e("FirebaseCrashlytics", new StringBuilder("Error creating marker: ").append((String) primary).toString(), e);
            // An I/O failure is logged and reported the same way as a marker that already existed.
            newFile = false;
        }

        return newFile;
    }

    @Override
    public final Object transform(Task task) {
        Task task2;

        Context context = (Context) primary;
        Intent intent = (Intent) secondary;

        Object obj = ConnectivityUtils.DEFAULT;
        // The flag is checked first, so the result is read only when it is on; the result must
        // then be an Integer. The task passes through unchanged unless it equals 402.
        if (!FeatureFlags.isEnabled() || ((Integer) task.getResult()).intValue() != 402) {
            task2 = task;
        } else {
            // In the 402 case the caller receives the continuation of the intent resolution, not
            // the original task.
            task2 = ConnectivityUtils.resolveIntent(context, intent).continueWith(Runnable::run, LocationSorter.executor);
        }

        return task2;
    }
}
