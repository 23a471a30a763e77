package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.webkit.WebView
import java.util.Date

/**
 * Cached WebView instance with its key and the time it was last used.
 */
data class CacheEntry(
    var lastUsed: Date,
    var instance: WebView?,
    val key: String
)
