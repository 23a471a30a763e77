package com.vallera.branovan.android.sdk.model;

/**
 * A beacon or geofence of a site, and the screen it opens when the consumer is near it.
 */
public abstract class Beacon {

    /**
     * Gets the proximity UUID of the beacon.
     * @return the UUID
     */
    public abstract String getUuid();

    /**
     * Gets the major number of the beacon.
     * @return the major number
     */
    public abstract String getMajor();

    /**
     * Gets the minor number of the beacon.
     * @return the minor number
     */
    public abstract String getMinor();

    /**
     * Gets the key of the site of the beacon.
     * @return the site key
     */
    public abstract String getSiteKey();

    /**
     * Gets the location the beacon belongs to; notifications are limited per location.
     * @return the location
     */
    public abstract String getLocation();

    /**
     * Gets the screen to open.
     * @return the screen name
     */
    public abstract String getScreen();

    /**
     * Gets the action of the beacon.
     * @return the action
     */
    public abstract String getAction();

    /**
     * Gets the title of the notification.
     * @return the title
     */
    public abstract String getTitle();

    /**
     * Gets the title of the screen.
     * @return the screen title
     */
    public abstract String getScreenTitle();

    /**
     * Gets the resource shown on the screen.
     * @return the resource
     */
    public abstract String getResource();

    /**
     * Gets the message of the notification.
     * @return the message
     */
    public abstract String getMessage();

    /**
     * Gets whether a web resource is loaded with POST.
     * @return whether to post
     */
    public abstract boolean isPost();

    /**
     * Gets a beacon for a bluetooth beacon seen by the device.
     */
    public static Beacon get(String uuid, String major, String minor) {
        return new DeviceBeacon(uuid, major, minor, null);
    }

    /**
     * Gets a beacon for a site's geofence, identified by the site key.
     */
    public static Beacon get(String siteKey) {
        return new DeviceBeacon(null, null, null, siteKey);
    }

    /**
     * A beacon known only by its identifiers; the server supplies the rest.
     */
    private static final class DeviceBeacon extends Beacon {
        private final String uuid;
        private final String major;
        private final String minor;
        private final String siteKey;

        DeviceBeacon(String uuid, String major, String minor, String siteKey) {
            this.uuid = uuid;
            this.major = major;
            this.minor = minor;
            this.siteKey = siteKey;
        }

        @Override
        public String getUuid() {
            return uuid;
        }

        @Override
        public String getMajor() {
            return major;
        }

        @Override
        public String getMinor() {
            return minor;
        }

        @Override
        public String getSiteKey() {
            return siteKey;
        }

        @Override
        public String getLocation() {
            return null;
        }

        @Override
        public String getScreen() {
            return null;
        }

        @Override
        public String getAction() {
            return null;
        }

        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public String getScreenTitle() {
            return null;
        }

        @Override
        public String getResource() {
            return null;
        }

        @Override
        public String getMessage() {
            return null;
        }

        @Override
        public boolean isPost() {
            return false;
        }
    }
}
