/*
 * Keeps the app's persistent client state in one private SharedPreferences file and exposes it
 * through typed getters and setters. The state covers the cached site configuration as JSON, login
 * and registration flags, session and consumer identifiers, wallet counts and sync status, map and
 * location coordinates, and per-fence dwell timestamps. Every setter writes through an editor and
 * apply(), so the new value is visible to later reads at once while the disk write happens in the
 * background. A few methods read from the Context instead of the file: notification channel state,
 * screen width and a boolean resource.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;

import com.fasterxml.jackson.core.type.TypeReference;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.sdk.model.Beacon;
import com.vallera.branovan.android.sdk.model.Configuration;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.site.SiteSettings;
import logging.AppLog;
import login.LoginTypes;

public final class AppPreferences {


    /**
     * Backing store for every key declared below; it is opened once in the constructor and shared
     * by all methods of this instance.
     */
    public final SharedPreferences preferences;
    public final Context context;

    /**
     * Each key is the class's fully qualified name plus a suffix, so every entry in the file
     * carries the class name as a namespace.
     */
    public static final String mapLastLatKey = AppPreferences.class.getName() + ".mapLastLat";
    public static final String mapLastLonKey = AppPreferences.class.getName() + ".mapLastLon";
    public static final String mapLastSiteKey = AppPreferences.class.getName() + ".mapLastSite";
    public static final String appConfigurationKey = AppPreferences.class.getName() + ".appConfiguration";
    public static final String lastDetailKey = AppPreferences.class.getName() + ".lastDetailKey";
    public static final String lastWelcomeImageShownKey = AppPreferences.class.getName() + ".lastWelcomeImageShown";
    public static final String backgroundLocationRationaleShownKey = AppPreferences.class.getName() + ".hasShownBackgroundLocationPermissionsRationaleFirstTime";
    public static final String totalWalletCountKey = AppPreferences.class.getName() + ".totalWalletCount";
    public static final String lastWalletCountKey = AppPreferences.class.getName() + ".lastWalletCount";
    public static final String unreadWalletCountPushEnabledKey = AppPreferences.class.getName() + ".unreadWalletCountPushEnabled";
    public static final String unreadWalletCountPushDisabledKey = AppPreferences.class.getName() + ".unreadWalletCountPushDisabled";
    public static final String lastChannelKey = AppPreferences.class.getName() + ".lastChannelKey";
    /**
     * Read as floats by getLastKnownLocation, which treats a zero in either coordinate as nothing
     * stored.
     */
    public static final String lastKnownLocationLatKey = AppPreferences.class.getName() + ".lastKnownLocationLat";
    public static final String lastKnownLocationLonKey = AppPreferences.class.getName() + ".lastKnownLocationLon";
    public static final String fenceDwellPrefixKey = AppPreferences.class.getName() + ".fenceDwellPrefix"; // to store fence dwell of each fence, prefix is used
    public static final String facebookRegistrationKey = AppPreferences.class.getName() + ".facebookRegistration";
    public static final String facebookTokenKey = AppPreferences.class.getName() + ".facebookToken";
    public static final String facebookUserKey = AppPreferences.class.getName() + ".facebookUser";
    public static final String azureUserKey = AppPreferences.class.getName() + ".azureUser";
    public static final String googleRegistrationKey = AppPreferences.class.getName() + ".googleRegistration";
    public static final String googleUserKey = AppPreferences.class.getName() + ".googleUser";
    public static final String emailKey = AppPreferences.class.getName() + ".email";
    public static final String lastVersionNotifiedUpdateKey = AppPreferences.class.getName() + ".lastVersionNotifiedUpdate";
    public static final String externalLoginTypeKey = AppPreferences.class.getName() + ".externalLoginType";
    public static final String walletSyncDateKey = AppPreferences.class.getName() + ".walletSyncDate";
    public static final String walletSyncSuccessKey = AppPreferences.class.getName() + ".walletSyncSuccess";
    public static final String membershipCardNotFromOrientationChangeKey = AppPreferences.class.getName() + ".membershipCardNotFromOrientationChange";
    public static final String consumerIdKey = AppPreferences.class.getName() + ".consumerId";
    public static final String sessionTokenKey = AppPreferences.class.getName() + ".sessionToken";
    public static final String profileSyncedKey = AppPreferences.class.getName() + ".profileSynced";
    public static final String KEY_LOGGED_IN_FLAG = AppPreferences.class.getName() + ".loggedIn";
    public static final String notificationsKey = AppPreferences.class.getName() + ".notifications";
    public static final String messagesKey = AppPreferences.class.getName() + ".messages";

    public AppPreferences(Context context) {
        // The file name is a constant expression, so every instance opens the same file, and
        // Android hands back the same cached SharedPreferences object for the same name.
        preferences = context.getSharedPreferences("m" + 1, Context.MODE_PRIVATE);
        this.context = context;
    }

    /**
     * Reverses saveAppConfiguration: the stored JSON string is parsed into a HashMap through
     * ConfigMapTypeReference, wrapped by Configuration.get, and then wrapped in a SiteSettings
     * bound to this context. The method returns null when nothing is stored or when any step
     * throws; the error is logged rather than rethrown.
     */
    public final SiteSettings getAppConfiguration() {
        SiteSettings result = null;

        String string = this.preferences.getString(appConfigurationKey, null);
        if (string != null) {
            try {
                TypeReference<HashMap<String, Object>> typeRef = new ConfigMapTypeReference();
                result = new SiteSettings(this.context, Configuration.get(JsonMapperHolder.OBJECT_MAPPER.readValue(string, typeRef)));
            } catch (Exception e) {
                AppLog.logger.error(e, "Could not deserialize appconfiguration!");
            }
        }

        return result;
    }

    /**
     * The key is the dwell prefix followed by the fence's site key, so each site has its own
     * entry. A stored positive value is treated as a millisecond timestamp and turned into whole
     * minutes elapsed. A stored zero, or the -1 default when the key is absent, is returned
     * unchanged.
     */
    public final long getFenceDwellMinutes(Beacon fence) {
        String key = fenceDwellPrefixKey + fence.getSiteKey();
        long result = this.preferences.getLong(key, -1);
        // A negative result indicates invalid dwell time
        if (result > 0) {
            long now = System.currentTimeMillis();
            // Integer division truncates. For example, a stored 1,000,000 with now at 1,150,000
            // gives 150,000 / 60,000 = 2, not 2.5.
            result = (now - result) / 60000;
        }
        return result;
    }

    /**
     * The value is stored in name form by setExternalLoginType. Any exception thrown by
     * LoginTypes.fromName for the stored string makes the method return 4 instead.
     */
    public final int getExternalLoginType() {
        int result;
        String value = this.preferences.getString(externalLoginTypeKey, null);
        try {
            result = LoginTypes.fromName(value);
        } catch (Exception e) {
            result = 4;
        }
        return result;
    }

    public final Location getLastKnownLocation() {
        // A zero coordinate means no location has been stored
        float lat = this.preferences.getFloat(lastKnownLocationLatKey, 0), lng = this.preferences.getFloat(lastKnownLocationLonKey, 0);
        // Both coordinates must be non-zero for a Location to be built. If either one is exactly
        // zero, null is returned even when the other is set.
        if (BigDecimal.valueOf(lat).compareTo(BigDecimal.ZERO) == 0 || BigDecimal.valueOf(lng).compareTo(BigDecimal.ZERO) == 0) {
            return null;
        }

        // The provider string is this class's simple name, which marks the Location as rebuilt
        // from preferences rather than reported by a system provider.
        Location result = new Location(AppPreferences.class.getSimpleName());

        // Widening float to double keeps the float's rounding error. For example, a stored 1.1f
        // reads back as 1.100000023841858.
        result.setLatitude((double)lat);
        result.setLongitude((double)lng);

        return result;
    }

    /**
     * On API 26 and later, the result is true only when app notifications are on and no channel
     * has IMPORTANCE_NONE; an app with no channels at all therefore gets true. Older versions have
     * no channels, so only the app-wide switch from NotificationManagerCompat is checked.
     */
    public final boolean areAllChannelsEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            //First check if notifications are enabled
            if (!notificationManager.areNotificationsEnabled()) {
                return false;
            }
            //If notifications are enabled, check that no channel is blocked
            List<NotificationChannel> channels = notificationManager.getNotificationChannels();
            for (NotificationChannel channel : channels) {
                if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }
            return true;
        } else {
            return androidx.core.app.NotificationManagerCompat.from(this.context).areNotificationsEnabled();
        }
    }

    /**
     * Writes the configuration map as JSON under appConfigurationKey, which is where
     * getAppConfiguration reads it. After an empty map, getAppConfiguration returns null. If
     * serialization fails, the error is logged and the previously stored string stays in place.
     */
    public final void saveAppConfiguration(SiteSettings appConfiguration) {
        Map<String, Object> map = appConfiguration.configuration.asMap();

        // If the map is empty, remove the appConfiguration from the preferences file, else write the map into it
        if (map.isEmpty()) {
            this.preferences.edit().remove(appConfigurationKey).apply();
        } else {
            try {
                this.preferences.edit().putString(appConfigurationKey, JsonMapperHolder.OBJECT_MAPPER.writeValueAsString(map)).apply();
            } catch (Exception e) {
                AppLog.logger.error(e, "Could not serialize appconfiguration!");

            }
        }
    }

    /**
     * A null argument removes the entry, so getLastDetailKey falls back to its null default again.
     */
    public final void setLastDetailKey(String key) {
        if (key != null) {
            this.preferences.edit().putString(lastDetailKey, key).apply();
        } else {
            this.preferences.edit().remove(lastDetailKey).apply();
        }
    }

    public final void setUnreadWalletCountPushDisabled(int count) {
        this.preferences.edit().putInt(unreadWalletCountPushDisabledKey, count).apply();
    }

    /**
     * Only the success flag is reset; walletSyncDateKey is kept, so the time of the last
     * successful sync is still available.
     */
    public final void clearWalletSyncSuccess() {
        this.preferences.edit().putBoolean(walletSyncSuccessKey, false).apply();
    }

    public final void clearFacebookToken() {
        this.preferences.edit().remove(facebookTokenKey).apply();
    }

    public final void clearFacebookRegistration() {
        this.preferences.edit().remove(facebookRegistrationKey).apply();
    }

    public final void clearGoogleRegistration() {
        this.preferences.edit().remove(googleRegistrationKey).apply();
    }

    /**
     * Returns an empty string, not null, when no email has been stored.
     */
    public final String getEmail() {
        return this.preferences.getString(emailKey, "");
    }

    /** The address a password reset was requested for; the reset link carries only the token. */
    public final void setEmail(String email) {
        this.preferences.edit().putString(emailKey, email).apply();
    }

    /**
     * Width in pixels taken from the display metrics of the context's resources, so it follows the
     * current configuration, such as orientation.
     */
    public final int getScreenWidth() {
        return this.context.getResources().getDisplayMetrics().widthPixels;
    }

    public final String getFacebookToken() {
        return this.preferences.getString(facebookTokenKey, null);
    }

    public final String getMapLastSite() {
        return this.preferences.getString(mapLastSiteKey, null);
    }

    /**
     * Defaults to false when the flag has never been written.
     */
    public final boolean isMembershipCardNotFromOrientationChange() {
        return this.preferences.getBoolean(membershipCardNotFromOrientationChangeKey, false);
    }

    public final String getLastDetailKey() {
        return this.preferences.getString(lastDetailKey, null);
    }

    /**
     * Defaults to 0 when no count has been stored.
     */
    public final int getUnreadWalletCountPushEnabled() {
        return this.preferences.getInt(unreadWalletCountPushEnabledKey, 0);
    }

    /**
     * Reads a boolean resource, not the preferences file, so its value is fixed by the build's
     * resources and clear() does not affect it.
     */
    public final boolean isSaveToPayFeatureAllowed() {
        return context.getResources().getBoolean(R.bool.save_to_pay_feature_allowed);
    }

    public final boolean isFacebookRegistered() {
        return this.preferences.getBoolean(facebookRegistrationKey, false);
    }

    public final boolean isGoogleRegistered() {
        return this.preferences.getBoolean(googleRegistrationKey, false);
    }

    /**
     * True once the consumer has registered through Facebook or Google.
     */
    public final boolean isRegistered() {
        return isFacebookRegistered() || isGoogleRegistered();
    }

    /**
     * Stored as the name from LoginTypes.toName; getExternalLoginType converts it back with
     * LoginTypes.fromName.
     */
    public final void setExternalLoginType(int valueCustomerType) {
        this.preferences.edit().putString(externalLoginTypeKey, LoginTypes.toName(valueCustomerType)).apply();
    }

    public final void setFacebookRegistration(boolean valueRegistration) {
        this.preferences.edit().putBoolean(facebookRegistrationKey, valueRegistration).apply();
    }

    public final void setLastWalletCount(int count) {
        this.preferences.edit().putInt(lastWalletCountKey, count).apply();
    }

    public final void setLastWelcomeImageShown(String hash) {
        this.preferences.edit().putString(lastWelcomeImageShownKey, hash).apply();
    }

    /**
     * Writes facebookUserKey, a separate flag from facebookRegistrationKey, which is the one
     * isFacebookRegistered reads.
     */
    public final void setFacebookUser(boolean bool) {
        this.preferences.edit().putBoolean(facebookUserKey, bool).apply();
    }

    /**
     * googleUserKey is also the key hasGoogleToken reads, so this setter controls that method's
     * result.
     */
    public final void setGoogleUser(boolean bool) {
        this.preferences.edit().putBoolean(googleUserKey, bool).apply();
    }

    public final void setMapLastSite(String mapLastSite) {
        this.preferences.edit().putString(mapLastSiteKey, mapLastSite).apply();
    }

    /**
     * Both values go through one editor, so they are committed together by a single apply. The
     * date is stored as epoch milliseconds.
     */
    public final void markWalletSynced() {
        SharedPreferences.Editor editor = this.preferences.edit();

        editor.putLong(walletSyncDateKey, new Date().getTime()); //Store current date and time in milli seconds format
        editor.putBoolean(walletSyncSuccessKey, true);

        editor.apply();
    }

    /**
     * A null id removes the entry.
     */
    public final void setConsumerId(String consumerId) {
        if (consumerId != null) {
            this.preferences.edit().putString(consumerIdKey, consumerId).apply();
        } else {
            this.preferences.edit().remove(consumerIdKey).apply();
        }
    }

    /**
     * A null token removes the entry.
     */
    public final void setSessionToken(String sessionToken) {
        if (sessionToken != null) {
            this.preferences.edit().putString(sessionTokenKey, sessionToken).apply();
        } else {
            this.preferences.edit().remove(sessionTokenKey).apply();
        }
    }

    public final void setProfileSynced(boolean synced) {
        this.preferences.edit().putBoolean(profileSyncedKey, synced).apply();
    }

    public final void clearNotifications() {
        this.preferences.edit().remove(notificationsKey).apply();
    }

    public final void clearMessages() {
        this.preferences.edit().remove(messagesKey).apply();
    }

    /**
     * Reads the boolean under googleUserKey that setGoogleUser writes; no token string is stored
     * under this key.
     */
    public final boolean hasGoogleToken() {
        return this.preferences.getBoolean(googleUserKey, false);
    }

    public final boolean isLoggedIn() {
        return this.preferences.getBoolean(KEY_LOGGED_IN_FLAG, false);
    }

    public final void setLoggedIn(boolean loggedIn) {
        this.preferences.edit().putBoolean(KEY_LOGGED_IN_FLAG, loggedIn).apply();
    }

    /**
     * Removes every key in the file, including the cached configuration, the login flag, the
     * session token and the consumer id. Lookups that go through the Context are not affected.
     */
    public final void clear() {
        this.preferences.edit().clear().apply();
    }
}
