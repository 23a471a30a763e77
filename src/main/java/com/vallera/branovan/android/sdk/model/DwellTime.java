package com.vallera.branovan.android.sdk.model;

/**
 * A report that the consumer entered, stayed at or left a beacon zone or a site's geofence.
 */
public class DwellTime {

    private final String uuid;
    private final String major;
    private final String minor;
    private final String siteKey;
    private final String eventType;
    private final String minutes;

    private DwellTime(Builder builder) {
        this.uuid = builder.uuid;
        this.major = builder.major;
        this.minor = builder.minor;
        this.siteKey = builder.siteKey;
        this.eventType = builder.eventType;
        this.minutes = builder.minutes;
    }

    /**
     * Gets the proximity UUID of the beacon.
     * @return the UUID, or null for a geofence
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Gets the major number of the beacon.
     * @return the major number, or null for a geofence
     */
    public String getMajor() {
        return major;
    }

    /**
     * Gets the minor number of the beacon.
     * @return the minor number, or null for a geofence
     */
    public String getMinor() {
        return minor;
    }

    /**
     * Gets the key of the site.
     * @return the site key, or null for a beacon
     */
    public String getSiteKey() {
        return siteKey;
    }

    /**
     * Gets the event: ENTRY, ZONE or EXIT.
     * @return the event type
     */
    public String getEventType() {
        return eventType;
    }

    /**
     * Gets the minutes spent in the zone; empty unless leaving it.
     * @return the minutes
     */
    public String getMinutes() {
        return minutes;
    }

    /**
     * Constructs dwell time objects.
     */
    public static class Builder {
        private String uuid;
        private String major;
        private String minor;
        private String siteKey;
        private String eventType;
        private String minutes;

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setMajor(String major) {
            this.major = major;
            return this;
        }

        public Builder setMinor(String minor) {
            this.minor = minor;
            return this;
        }

        public Builder setSiteKey(String siteKey) {
            this.siteKey = siteKey;
            return this;
        }

        public Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setMinutes(String minutes) {
            this.minutes = minutes;
            return this;
        }

        /**
         * Each call returns a new dwell time with the values set so far.
         */
        public DwellTime build() {
            return new DwellTime(this);
        }
    }
}
