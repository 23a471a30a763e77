/*
 * Groups registrations under string keys, keeping the keys in first-use order, and answers which
 * output types can be produced from an input type. listFor creates a key and its empty list on
 * first request and returns the live list for callers to fill. findMatching scans keys in that
 * order and collects each qualifying output type once. Both methods lock the registry, but the
 * list that listFor returns is changed outside that lock.
 */
package app.branovan.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import codec.Converter;

public final class ListenerRegistry {

    public final ArrayList keys = new ArrayList();
    public final HashMap valuesByKey = new HashMap();

    public final synchronized List<Registration<?, ?>> listFor(String key) {
        ArrayList arrayList = this.keys;

        // The contains check keeps each key in the order list only once, so repeated calls do not
        // duplicate it.
        if (!arrayList.contains(key)) {
            arrayList.add(key);
        }
        List list = (List) this.valuesByKey.get(key);
        if (list == null) {
            list = new ArrayList();
            this.valuesByKey.put(key, list);
        }

        return list;
    }

    public final synchronized <T, R> List<Class<R>> findMatching(Class<T> cls, Class<R> cls2) {
        ArrayList<Class<R>> arrayList;

        arrayList = new ArrayList<>();
        for (String key : (ArrayList<String>) this.keys) {
            List<Registration> listFor = (List<Registration>) this.valuesByKey.get(key);
            if (listFor != null) {
                for (Registration registration : listFor) {
                    // For example, a registration from Object to String matches a request for
                    // (Integer, CharSequence), because Integer is assignable to Object and String
                    // to CharSequence.
                    if (registration.inputType.isAssignableFrom(cls) && cls2.isAssignableFrom(registration.outputType)) {
                        // Duplicates across keys collapse, and the result follows key order, then
                        // registration order.
                        if (!arrayList.contains(registration.outputType)) {
                            arrayList.add(registration.outputType);
                        }
                    }
                }
            }
        }

        return arrayList;
    }

    public static final class Registration<T, R> {

        public final Class<T> inputType;
        public final Class<R> outputType;
        public final Converter<T, R> handler;

        public Registration(Class<T> inputType, Class<R> outputType, Converter<T, R> handler) {
            this.inputType = inputType;
            this.outputType = outputType;
            this.handler = handler;
        }

    }

}
