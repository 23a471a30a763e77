/*
 * Returns a device identifier. It uses the system ANDROID_ID when that is available. Otherwise it
 * uses a random UUID kept in shared preferences, so later calls return the same fallback value.
 */
package branovan;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import logging.Logger;
import storage.PrefsStore;

public final class DeviceId {

    public static String getAndroidId(Context ctx) {
        String uid = null;
        try {
            uid = Settings.Secure.getString(
                    ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.log.errorWithCause(e, "Exception when getting secure ANDROID_ID");
        }
        // Reached when the settings lookup threw or returned null or an empty string.
        if (TextUtils.isEmpty(uid)) {
            //generate random and store to prefs
            final PrefsStore prefs = new PrefsStore(ctx);
            uid = prefs.sharedPreferences.getString(PrefsStore.key, null);
            if (uid == null) {
                uid = UUID.randomUUID().toString();
                // commit writes synchronously, so the new UUID is stored before it is returned and
                // is found by the next call.
                prefs.sharedPreferences.edit().putString(PrefsStore.key, uid).commit();
            }
        }

        Logger.log.debug("Got android id: %s", uid);
        return uid;
    }

}
