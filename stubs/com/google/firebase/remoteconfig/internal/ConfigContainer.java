// Stand-in for Firebase Remote Config's ConfigContainer (firebase-config is not served here): the type only,
// which this app's merged copy passes on to a parameter listener without reading it.
package com.google.firebase.remoteconfig.internal;

public class ConfigContainer {
}
