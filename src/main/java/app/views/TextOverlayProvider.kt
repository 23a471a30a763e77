/*
 * Supplies the text, style and layout settings that TextOverlayDrawable reads on every draw.
 */
package app.views

import android.graphics.Typeface

interface TextOverlayProvider {
    fun getTextSize(): Float
    fun getTextColor(): Int
    fun getTextOnImage(): String?
    fun getPadding(): Float
    fun getVerticalAlignment(): String
    fun getHorizontalAlignment(): String
    fun getTypeface(): Typeface?
}
