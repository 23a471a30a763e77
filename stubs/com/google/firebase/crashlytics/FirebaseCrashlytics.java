// Stand-in for Firebase Crashlytics' FirebaseCrashlytics (firebase-crashlytics is not served here): only the members this app calls.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Does nothing: there is no Crashlytics service to send the report to. */
    public void recordException(Throwable throwable) {
    }
}
