// Stand-in for Firebase App Indexing's FirebaseAppIndex (firebase-appindexing is not served here): only the members this app calls, plus reported(), what was handed to update.
package com.google.firebase.appindexing;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FirebaseAppIndex {

    private static FirebaseAppIndex instance;

    private final List<Indexable> reported = new ArrayList<>();

    private FirebaseAppIndex() {
    }

    public static synchronized FirebaseAppIndex getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAppIndex();
        }
        return instance;
    }

    /** Records the indexables; there is no on-device index service here, so the task is done at once. */
    public Task<Void> update(Indexable... indexables) {
        synchronized (reported) {
            reported.addAll(Arrays.asList(indexables));
        }
        return Tasks.forResult(null);
    }

    public List<Indexable> reported() {
        synchronized (reported) {
            return new ArrayList<>(reported);
        }
    }
}
