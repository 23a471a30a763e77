package com.vallera.branovan.android.client.whitelabel.lib

/**
 * Drops the consumer's wallet kept by the application's data store after a failed sync.
 */
class SessionCleaner(private val application: WhiteLabelApplication) {

    fun clear() {
        application.config.setMyStuff(null)
    }
}
