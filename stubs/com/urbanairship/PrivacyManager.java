// Stand-in for Urban Airship's PrivacyManager (urbanairship-core is not served here): only the members this app calls.
package com.urbanairship;

public class PrivacyManager {

    public static final int FEATURE_PUSH = 1 << 2;

    /**
     * Starts with no feature on; Airship's starts from the features its config enables.
     */
    private int enabledFeatures;

    public void enable(int... features) {
        synchronized (this) {
            for (int feature : features) {
                enabledFeatures |= feature;
            }
        }
    }

    public void disable(int... features) {
        synchronized (this) {
            for (int feature : features) {
                enabledFeatures &= ~feature;
            }
        }
    }

    public boolean isEnabled(int... features) {
        synchronized (this) {
            for (int feature : features) {
                if ((enabledFeatures & feature) != feature) {
                    return false;
                }
            }
            return true;
        }
    }
}
