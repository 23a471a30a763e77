package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.webkit.WebView
import java.util.Collections
import java.util.Date
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/**
 * Cache of WebViews by key. Entries expire when they were not used for the maximum age given in seconds.
 */
class WebViewCache(private val maxAgeSeconds: Long) {

    /**
     * Wrapped in a synchronized map. LinkedHashMap keeps insertion order.
     */
    val cache: MutableMap<String, CacheEntry> = Collections.synchronizedMap(LinkedHashMap())

    /**
     * Removes expired cache entries based on last used time and the maximum age specified in constructor.
     *
     * @param keysToKeepAlive Optional list of keys; if given, entries whose keys are not in it are removed as well
     */
    fun removeExpired(keysToKeepAlive: List<String>?) {
        val now = Date()
        val expiredKeys: MutableIterator<MutableMap.MutableEntry<String, CacheEntry>> =
            cache.entries.iterator()
        while (expiredKeys.hasNext()) {
            val entry = expiredKeys.next()
            val key = entry.key
            val value = entry.value
            // The age is in milliseconds, e.g. with maxAgeSeconds 60 an entry unused for more than
            // 60000 ms expires.
            val timeDiff: Long = now.time - value.lastUsed.time
            var expired: Boolean
            expired =
                (timeDiff > TimeUnit.SECONDS.toMillis(maxAgeSeconds) || keysToKeepAlive != null && !keysToKeepAlive.contains(
                    key
                ))
            if (expired) {
                expiredKeys.remove()
            }
        }
    }

    /**
     * Removes expired cache entries and marks the entry at the key as used
     *
     * @param key the cache key
     * @return the cached entry at the key if any
     */
    fun getCachedView(key: String): WebView? {
        // Purging before the lookup means a stale entry is never returned.
        removeExpired(null)
        val entry = cache[key]
        if (entry != null) {
            val webView = entry.instance
            return if (webView != null) {
                // Refreshing lastUsed restarts the entry's expiry window.
                entry.lastUsed = Date()
                cache[key] = entry
                webView
            } else {
                null
            }
        }
        return null
    }
}
