package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's plain preferences; key holds the generated device id.
 */
public final class PrefsStore {

    public static final String key = "branovan.device.uuid";

    public final SharedPreferences sharedPreferences;

    public PrefsStore(Context context) {
        sharedPreferences = context.getSharedPreferences("branovan.prefs", Context.MODE_PRIVATE);
    }
}
