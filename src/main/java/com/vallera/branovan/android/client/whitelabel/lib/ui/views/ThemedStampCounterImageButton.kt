/*
 * Recolours a layered stamp-counter image from the theme each time the button is attached. The
 * oval layer is filled with the stamp-counter background colour. The shape inside the rotation
 * layer gets the stamp-counter text colour as a SRC_OVER filter. A non-layer image, a missing
 * layer id or an unexpected drawable type makes the matching step do nothing.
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

class ThemedStampCounterImageButton : AppCompatImageButton {

    val helper: ThemeViewStyler = ThemeViewStyler(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        helper.readAttributes(attrs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Shadowing the image getter with a local cast means each chain below starts from null
        // when the image is not a layer list.
        val drawable: LayerDrawable? = drawable as? LayerDrawable
        drawable?.findDrawableByLayerId(R.id.counter_circle_oval)
            ?.let { it as? GradientDrawable }
            ?.let { gradientDrawable -> gradientDrawable.setColor(helper.getThemeColor(ThemeHolder.ColorKey.stampCounterBackground)) }
        // The rotation layer wraps a shape, so its inner drawable is unwrapped before the cast.
        // The filter changes the drawn colour without touching the shape's own fill.
        drawable?.findDrawableByLayerId(R.id.counter_circle_rotation)
            ?.let { it as? RotateDrawable }
            ?.drawable
            ?.let { it as? GradientDrawable }
            ?.let { gradientDrawable -> gradientDrawable.setColorFilter(helper.getThemeColor(ThemeHolder.ColorKey.stampCounterText), PorterDuff.Mode.SRC_OVER) }
    }
}
