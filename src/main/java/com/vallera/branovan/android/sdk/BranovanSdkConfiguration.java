package com.vallera.branovan.android.sdk;


/**
 * Holds the settings of the SDK: server url, channel key, white-label version and lifecycle tracking.
 */
public class BranovanSdkConfiguration {

    private final static String DEFAULT_LIVE_SERVER_URL = "https://api.sdk-service.example/";
    private final String serverUrl;
    private final String channelKey;
    private boolean trackingLifecycleEvents;
    private String whitelabelVersion;

    /**
     * Private, so instances come only from Builder.build().
     */
    private BranovanSdkConfiguration(String serverUrl, String channelKey, boolean trackingLifecycleEvents, String whitelabelVersion) {
        this.channelKey = channelKey;
        this.serverUrl = serverUrl;
        this.trackingLifecycleEvents = trackingLifecycleEvents;
        this.whitelabelVersion = whitelabelVersion;
    }

    /**
     * Constructs BranovanSdkConfiguration instances.
     */
    public static class Builder {
        private String serverUrl;
        private String channelKey;
        /**
         * Lifecycle tracking stays on unless the caller turns it off.
         */
        private boolean trackingLifecycleEvents = true;
        private String whitelabelVersion;

        public BranovanSdkConfiguration build() {
            // A missing server url falls back to the default live url. Channel key and white-label
            // version stay null if they were never set.
            if (serverUrl == null) {
                serverUrl = DEFAULT_LIVE_SERVER_URL;
            }
            return new BranovanSdkConfiguration(serverUrl, channelKey, trackingLifecycleEvents, whitelabelVersion);
        }

        public Builder setServerUrl(String serverUrl) {
            // A null url throws NullPointerException here, before anything is stored. A url
            // already ending in "/" is stored unchanged.
            if (serverUrl.endsWith("/")) {
                this.serverUrl = serverUrl;
            }
            else {
                this.serverUrl = serverUrl + "/";
            }
            return this;
        }

        public Builder setChannelKey(String channelKey) {
            this.channelKey = channelKey;
            return this;
        }

        public Builder setTracksLifecycleEvents(boolean trackLifecycleEvents) {
            this.trackingLifecycleEvents = trackLifecycleEvents;
            return this;
        }

        public Builder setWhitelabelVersion(String whitelabelVersion) {
            this.whitelabelVersion = whitelabelVersion;
            return this;
        }
    }

    @Override
    public String toString() {
        // The channel key is printed in plain text along with the other settings.
        return String.format("BranovanSdkConfiguration: {channelKey: %s, serverUrl: %s wlVersion: %s, lifecycle tracking: %s}",
                channelKey, serverUrl, whitelabelVersion, trackingLifecycleEvents);
    }

    /**
     * Gets the channel key in the configuration.
     *
     * @return the channel key
     */
    public String getChannelKey() {
        return channelKey;
    }

    /**
     * Gets the server url in the configuration.
     *
     * @return the server url
     */
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Gets the white-label version in the configuration.
     *
     * @return the white-label version
     */
    public String getWhitelabelVersion() { return whitelabelVersion; }

    /**
     * Gets whether the SDK should track life cycle events.
     *
     * @return the life cycle tracking setting
     */
    public boolean isTrackingLifecycleEvents() {
        return trackingLifecycleEvents;
    }
}
