/*
 * Pairs an Android Context with a string key, both fixed at construction; the class also exposes
 * one static HashMap shared by every caller.
 */
package app.config;

import android.content.Context;

import java.util.HashMap;

public final class CacheKey {
    public static final HashMap cache = new HashMap();
    public final Context context;
    public final String key;

    public CacheKey(Context context, String str) {
        this.context = context;
        this.key = str;
    }
}
