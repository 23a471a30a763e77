/*
 * Holds a shared empty Loader, a map from LoaderKey to loaders and an atomic slot for a current
 * key. No lookup logic lives here, and ArrayMap is not synchronized, so callers must guard
 * concurrent map access.
 */
package app.branovan.support;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import load.Loader;
import load.LoaderEntry;

import keys.LoaderKey;

import androidx.collection.ArrayMap;

import util.ComparisonUtils;

public final class LoaderCache {

    /**
     * Created once with the class; its single entry uses Object for all three types and an empty
     * list.
     */
    public static final Loader<?, ?, ?> EMPTY = new Loader<>(Object.class, Object.class, Object.class,
            (List) Collections.singletonList(new LoaderEntry<>(Object.class, Object.class, Object.class,
                    Collections.emptyList(), new ComparisonUtils(), null)), null);

    public final AtomicReference<LoaderKey> currentKey = new AtomicReference<>();
    public final ArrayMap<LoaderKey, Loader<?, ?, ?>> loaders = new ArrayMap<>();

}
