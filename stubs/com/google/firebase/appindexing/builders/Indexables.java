// Stand-in for Firebase App Indexing's Indexables (firebase-appindexing is not served here): only the members this app calls.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

public final class Indexables {

    private Indexables() {
    }

    public static Indexable newSimple(String name, String url) {
        return new SimpleIndexable(name, url);
    }

    private static final class SimpleIndexable implements Indexable {
        private final String name;
        private final String url;

        SimpleIndexable(String name, String url) {
            this.name = name;
            this.url = url;
        }

        @Override
        public String toString() {
            return "Indexable{name=" + name + ", url=" + url + "}";
        }
    }
}
