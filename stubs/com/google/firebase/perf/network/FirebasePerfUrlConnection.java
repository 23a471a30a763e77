// Stand-in for Firebase Performance's FirebasePerfUrlConnection (firebase-perf is not served here): only the members this app calls.
package com.google.firebase.perf.network;

import java.io.IOException;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    /** Hands the connection back unwrapped: there is no Performance service to time it for. */
    public static Object instrument(Object connection) throws IOException {
        return connection;
    }
}
