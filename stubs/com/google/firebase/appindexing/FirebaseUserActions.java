// Stand-in for Firebase App Indexing's FirebaseUserActions (firebase-appindexing is not served here): only the members this app calls, plus reported(), what was handed to start.
package com.google.firebase.appindexing;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUserActions {

    private static FirebaseUserActions instance;

    private final List<Action> reported = new ArrayList<>();

    private FirebaseUserActions() {
    }

    public static synchronized FirebaseUserActions getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseUserActions();
        }
        return instance;
    }

    /** Records the action; there is no on-device service to log it to, so the task is done at once. */
    public Task<Void> start(Action action) {
        synchronized (reported) {
            reported.add(action);
        }
        return Tasks.forResult(null);
    }

    public List<Action> reported() {
        synchronized (reported) {
            return new ArrayList<>(reported);
        }
    }
}
