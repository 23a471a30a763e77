/*
 * Maps types to TypeHandlers through a first-match linear scan over entries in insertion order.
 * findLoader returns the handler of the first entry whose type is cls or a supertype of it, and
 * null when no entry matches.
 */
package app.branovan.support;

import java.util.ArrayList;

import codec.TypeHandler;

public final class LoaderRegistry {

    public final ArrayList entries = new ArrayList();

    public final synchronized <Z> TypeHandler<Z> findLoader(Class<Z> cls) {
        ArrayList arrayList = this.entries;

        int size = arrayList.size();
        int i = 0;
        TypeHandler<Z> loader;
        while (i < size) {

            Entry entry = (Entry) arrayList.get(i);
            // An earlier general entry shadows a later specific one: with entries for Number and
            // then Integer, asking for Integer returns the Number handler.
            if (entry.type.isAssignableFrom(cls)) {
                loader = entry.loader;
                return loader;
            }
            i++;
        }
        loader = null;
        return loader;
    }

    public static final class Entry<T> {

        public final Class<T> type;
        public final TypeHandler<T> loader;

        public Entry(Class<T> type, TypeHandler<T> loader) {
            this.type = type;
            this.loader = loader;
        }

    }

}
