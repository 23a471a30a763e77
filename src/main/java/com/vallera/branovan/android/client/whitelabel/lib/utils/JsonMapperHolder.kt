/*
 * Shares one Jackson ObjectMapper that writes dates in a fixed UTC pattern and skips JSON
 * properties it does not know when reading.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Holds a shared Jackson ObjectMapper using UTC dates that ignores unknown properties */
object JsonMapperHolder {
    /**
     * Exposed as a plain static field to Java callers; it is created before the init block below
     * configures it.
     */
    @JvmField
    val OBJECT_MAPPER: ObjectMapper = ObjectMapper()

    init {
        // The 'Z' is a literal character, so the UTC time zone set on the next line is what makes
        // the suffix true.
        OBJECT_MAPPER.setDateFormat(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US))
        OBJECT_MAPPER.setTimeZone(TimeZone.getTimeZone("UTC"))
        OBJECT_MAPPER.setConfig(
            OBJECT_MAPPER.getDeserializationConfig().without(
                DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES
            )
        )
    }
}
