// Stand-in for Firebase Remote Config's RemoteConfigRegistrar (firebase-config is not served here): only the
// component factory this app's merged copy calls. There is no Remote Config component to build here.
package com.google.firebase.remoteconfig;

import com.google.firebase.components.ComponentContainer;

public class RemoteConfigRegistrar {

    public static Object createRemoteConfigComponent(ComponentContainer container) {
        throw new UnsupportedOperationException("Firebase Remote Config is not available");
    }
}
