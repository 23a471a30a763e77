/*
 * Gives typed access to a site's Configuration, each setting read under a fixed key with its own
 * default. When no configuration is passed, an empty map is wrapped instead, so the getters never
 * work on a null configuration. The constructor also builds a ThemeHolder that receives this
 * instance. Beyond plain lookups, the class parses a "latitude,longitude" default location, maps
 * the identity-service name to a numeric type, and extracts the Android version from a maintenance
 * JSON string.
 */
package app.site;

import android.content.Context;
import android.location.Location;

import com.vallera.branovan.android.client.whitelabel.lib.utils.DistanceFormatter;
import com.vallera.branovan.android.client.whitelabel.lib.utils.JsonMapperHolder;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder;
import com.vallera.branovan.android.sdk.model.Configuration;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import logging.Logger2;
import types.IdentityServiceTypes;
import types.IdentityTypeValues;

public class SiteSettings {

    public final ThemeHolder sessionHelper;

    public HashMap<String, String> cache;

    public SiteSettings(Context context, Configuration prefs) {
        this.configuration = prefs == null ? Configuration.get(Collections.emptyMap())
                : prefs;
        // Runs after configuration is assigned, so the holder can already read settings through
        // the reference it gets to this partly built object.
        this.sessionHelper = new ThemeHolder(context, this);
    }

    public final Configuration configuration;

    public final String getTermsAndConditions() {
        return configuration.getString("termsAndConditions", null);
    }

    // Parses a "latitude,longitude" string.
    public final Location getDefaultLocation() {
        Location location = null;
        String locationStr = configuration.getString("defaultLocation", null);
        if (locationStr != null) {
            try {
                // Strings of three characters or fewer are treated as absent. For example, "1,2"
                // returns null.
                if (locationStr.length() > 3) {
                    // Exactly two parts are required. "52.1,4.3" gives latitude 52.1 and longitude
                    // 4.3, while "52.1,4.3,0" returns null.
                    String[] ss = locationStr.split(",");
                    if (ss.length == 2) {
                        double latitude = Double.parseDouble(ss[0]);
                        double longitude = Double.parseDouble(ss[1]);
                        // The Location's provider name is the simple name of the DistanceFormatter
                        // class.
                        location = new Location(DistanceFormatter.class.getSimpleName());
                        location.setLatitude(latitude);
                        location.setLongitude(longitude);
                    }
                }
            } catch (Exception ex) {
                // A non-numeric part makes parseDouble throw. The error is logged and null is
                // returned.
                Logger2.tree.error(ex, "Exception when getting location from str: " + locationStr);
            }
        }
        return location;
    }

    public final boolean isIdentityEnabled() {
        return configuration.getBoolean("identityEnabled", false);
    }

    public final boolean isFacebookLoginEnabled() {
        // Both login flags default to true when the key is missing, unlike most flags here.
        return configuration.getBoolean("facebookLogin", true);
    }

    public final boolean isGoogleLoginEnabled() {
        return configuration.getBoolean("googleLogin", true);
    }

    public final boolean isFormatBarcode() {
        return configuration.getBoolean("formatBarcode", false);
    }

    public final String getBarcode() {
        return configuration.getString("barcode", null);
    }

    // Matches the configured name against each identity type; falls back to type 1.
    public final int getIdentityServiceType() {
        // A missing key gives "DEFAULT". The comparison below ignores case.
        String service = configuration.getString("identityService", "DEFAULT");
        // Iterates the values from IdentityTypeValues.all(2) in order, so the first name that
        // matches wins.
        for (int type : IdentityTypeValues.all(2)) {
            if (IdentityServiceTypes.nameOf(type).equalsIgnoreCase(service)) return type;
        }
        return 1;
    }

    public final boolean isPodsEnabled() {
        return configuration.getBoolean("podsEnabled", false);
    }

    public final String getPrivacy() {
        return configuration.getString("privacy", null);
    }

    public final String getBeaconUuid() {
        return configuration.getString("beaconUuid", null);
    }

    public final int getPasswordStrength() {
        return configuration.getInt("passwordStrength", 0);
    }

    public final int getGeofenceLoiteringDelay() {
        return configuration.getInt("geofenceLoiteringDelay", 0);
    }

    public final int getGeofenceNotificationResponsiveness() {
        return configuration.getInt("geofenceNotificationResponsiveness", 0);
    }

    public final int getLocationRadius() {
        return configuration.getInt("locationRadius", 0);
    }

    public final int getPageSizeAtStartup() {
        // Startup pages default to 2000 items; later pages default to 20 (see getPageSize).
        return configuration.getInt("pageSizeAtStartup", 2000);
    }

    public final int getPageSize() {
        return configuration.getInt("pageSize", 20);
    }

    public final int getGeofenceCount() {
        return configuration.getInt("geofenceCount", 0);
    }

    public final String getShareText() {
        return configuration.getString("shareText", null);
    }

    public final String getLoginType() {
        return configuration.getString("loginType", null);
    }

    public final int getBackgroundLocationLevel() {
        return configuration.getInt("backgroundLocationLevel", 1);
    }

    public final double getSizeBoost() {
        return configuration.getDouble("sizeBoost", 0.0);
    }

    public final boolean isCustomHome() {
        return configuration.getBoolean("customHome", false);
    }

    public final boolean isMembershipCardEnabled() {
        return configuration.getBoolean("membershipCardEnabled", true);
    }

    public final boolean isPassbookEnabled() {
        return configuration.getBoolean("passbookEnabled", false);
    }

    public final boolean isOrientationLocked() {
        return configuration.getBoolean("orientationLocked", false);
    }

    public final boolean isQuickRegistration() {
        return configuration.getBoolean("quickRegistration", false);
    }

    public boolean isEnhancedRegistration() {
        // Only the exact, case-sensitive value "enhanced" counts. A missing key or any other
        // template means false.
        return configuration.getString("registrationTemplate", "standard").equals("enhanced");
    }

    public String getRegistrationFields() {
        return configuration.getString("registrationFields", null);
    }

    public String getOptIns() {
        return configuration.getString("optIns", null);
    }

    public String getTexts() {
        return configuration.getString("texts", null);
    }

    public String getMandatoryFields() {
        return configuration.getString("mandatoryFields", null);
    }

    public final String getSelectValue(int tag) {
        // The key is built from the tag, so tag 3 reads "select3".
        return configuration.getString("select" + tag, null);
    }

    public final double getSearchRadius() {
        return configuration.getDouble("searchRadius", 1000.0);
    }

    public final String getHomeScreenLayout() {
        return configuration.getString("homeScreenLayout", "1fullsize");
    }

    public final double getHomeScreenBorder() {
        return configuration.getDouble("homeScreenBorder", -1.0);
    }

    public final double getAspectRatio() {
        return configuration.getDouble("aspectRatio", 2.1333);
    }

    // Width-to-height ratio of the hero carousel, as for aspectRatio.
    public final double getCarouselHeight() {
        return configuration.getDouble("carouselHeight", 2.1333);
    }

    // True for the settings built from an empty map when no configuration has been received.
    public final boolean isDefault() {
        return configuration.asMap().isEmpty();
    }

    public final boolean hasActivityFeedLayout() {
        // Matches the layout name ignoring case, so the default "1fullsize" gives false.
        return "activityFeed".equalsIgnoreCase(getHomeScreenLayout());
    }

    public final String parseAndroidVersion(String maintenanceStr) {

        // Blank input returns null without attempting to parse.
        if (TextHelper.isBlank(maintenanceStr)) {
            return null;
        }

        String version = null;
        try {
            // The input must be a JSON object. A malformed string or a JSON array makes Jackson
            // throw an IOException subclass, which is caught below.
            Map map = JsonMapperHolder.OBJECT_MAPPER.readValue(maintenanceStr, Map.class);
            // Non-string values are converted with toString. For example, a numeric 7 becomes "7"
            // before the version is extracted.
            String versionStr = map.get("android") != null ? map.get("android").toString() : null;
            version = versionStr != null ? TextHelper.extractVersion(versionStr) : null;
        } catch (IOException ex) {
            // On a parse failure the input is logged and null is returned.
            Logger2.tree.warn("Failed to map %s to version", maintenanceStr);
        }

        return version;
    }
}
