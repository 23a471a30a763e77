// Stand-in for Urban Airship's AirshipConfigOptions (urbanairship-core is not served here): only the members this app calls.
package com.urbanairship;

public class AirshipConfigOptions {

    public final String appKey;
    public final String appSecret;
    public final boolean inProduction;
    public final boolean analyticsEnabled;

    private AirshipConfigOptions(Builder builder) {
        // Always the production key, since this builder has no development setters; Airship's own
        // options pick the production or development key according to inProduction.
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
        this.inProduction = builder.inProduction;
        this.analyticsEnabled = builder.analyticsEnabled;
    }

    public static final class Builder {
        private String appKey;
        private String appSecret;
        private boolean inProduction;
        private boolean analyticsEnabled = true;

        public Builder setProductionAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setProductionAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setInProduction(boolean inProduction) {
            this.inProduction = inProduction;
            return this;
        }

        public Builder setAnalyticsEnabled(boolean analyticsEnabled) {
            this.analyticsEnabled = analyticsEnabled;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
