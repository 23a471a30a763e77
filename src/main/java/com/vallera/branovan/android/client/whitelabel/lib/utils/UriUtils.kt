package com.vallera.branovan.android.client.whitelabel.lib.utils

/**
 * Tells absolute web addresses from paths on the app's own server.
 */
object UriUtils {

    @JvmStatic
    fun isExternal(uri: String): Boolean = uri.startsWith("http://") || uri.startsWith("https://")
}
