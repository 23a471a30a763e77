// Stand-in for Firebase App Indexing's Actions (firebase-appindexing is not served here): only the members this app calls.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public final class Actions {

    private Actions() {
    }

    public static Action newView(String name, String url) {
        return new ViewAction(name, url);
    }

    private static final class ViewAction implements Action {
        private final String name;
        private final String url;

        ViewAction(String name, String url) {
            this.name = name;
            this.url = url;
        }

        @Override
        public String toString() {
            return "ViewAction{name=" + name + ", url=" + url + "}";
        }
    }
}
