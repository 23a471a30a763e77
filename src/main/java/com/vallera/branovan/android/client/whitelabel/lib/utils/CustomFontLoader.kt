/*
 * Wraps a font lookup as a function returning Typeface?, so callers can invoke it only when the
 * font is needed, and any failure is logged and turned into null.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.content.res.Resources
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import timber.log.Timber

/** Loads the custom_font described by the TypefaceHolder given to this class */
class CustomFontLoader(private val config: TypefaceHolder) : () -> Typeface? {
    override fun invoke(): Typeface? {
        var typeface: Typeface? = null
        try {
            // A missing resource gets its own log message; any other exception falls to the
            // general catch, and both leave typeface as null.
            typeface = ResourcesCompat.getFont(config.context, config.fontResId)
        } catch (e: Resources.NotFoundException) {
            Timber.e(e, "Could not load resource for custom_font")
        } catch (e: Exception) {
            Timber.e(e, "General exception when loading custom_font")
        }
        return typeface
    }
}
