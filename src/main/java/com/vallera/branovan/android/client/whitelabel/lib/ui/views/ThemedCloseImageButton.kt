/*
 * Recolours a layered close-button image from the app theme each time the button is attached to a
 * window. The constructor hands the layout attributes to a theme styler. On attach, the background
 * layer gets the primary colour and both rotated cross bars get the action-bar text colour. If the
 * image is not a layer list, or a layer is missing or of another drawable type, that step is
 * silently skipped.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RotateDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageButton

import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder

import app.views.ThemeViewStyler

class ThemedCloseImageButton : AppCompatImageButton {

    val helper: ThemeViewStyler = ThemeViewStyler(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        helper.readAttributes(attrs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The safe cast yields null for any other drawable type, which turns every chain below
        // into a no-op.
        val drawable: LayerDrawable? = drawable as? LayerDrawable
        drawable
            ?.findDrawableByLayerId(R.id.close_button_background)
            ?.let { it as? GradientDrawable }
            ?.let { gradientDrawable -> gradientDrawable.setColor(helper.getThemeColor(ThemeHolder.ColorKey.primary)) }
        // Each bar is a shape wrapped in a rotation layer, so the rotation wrapper is unwrapped
        // first. The colour is applied as a SRC_OVER filter rather than as a fill, so the shape's
        // own fill colour is left as it was.
        drawable
            ?.findDrawableByLayerId(R.id.close_button_cross_brtl)
            ?.let { it as? RotateDrawable }
            ?.drawable
            ?.let { it as? GradientDrawable }
            ?.let { gradientDrawable -> gradientDrawable.setColorFilter(helper.getThemeColor(ThemeHolder.ColorKey.actionBarText), PorterDuff.Mode.SRC_OVER) }
        drawable
            ?.findDrawableByLayerId(R.id.close_button_cross_trbl)
            ?.let { it as? RotateDrawable }
            ?.drawable
            ?.let { it as? GradientDrawable }
            ?.let { gradientDrawable -> gradientDrawable.setColorFilter(helper.getThemeColor(ThemeHolder.ColorKey.actionBarText), PorterDuff.Mode.SRC_OVER) }
    }
}
