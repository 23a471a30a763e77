// Stand-in for Firebase Remote Config's FirebaseRemoteConfigException (firebase-config is not served here): only the members this app calls.
package com.google.firebase.remoteconfig;

import com.google.firebase.FirebaseException;

public class FirebaseRemoteConfigException extends FirebaseException {

    public FirebaseRemoteConfigException(String detailMessage) {
        super(detailMessage);
    }
}
