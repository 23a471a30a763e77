// Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue (firebase-config is not served here): only the members this app's copies implement.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {

    long asLong() throws IllegalArgumentException;

    double asDouble() throws IllegalArgumentException;

    String asString();

    boolean asBoolean() throws IllegalArgumentException;

    int getSource();
}
