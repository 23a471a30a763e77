/*
 * Radio button whose button tint follows the theme's button colour, dimmed when disabled, with
 * theme-driven text and typeface. The tint is set in setEnabled. Attach calls setEnabled with the
 * current state, so the tint appears even when the earlier call came before the helper existed.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatRadioButton

import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder

import app.views.ThemeViewStyler

class ThemedRadioButton : AppCompatRadioButton {

    var helper: ThemeViewStyler = ThemeViewStyler(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        helper.readAttributes(attrs)
    }

    @SuppressLint("RestrictedApi")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-enters setEnabled with the unchanged state purely to run the tint code now that
        // helper is set.
        setEnabled(isEnabled)
        helper.applyTextContent(this)
        helper.applyTypeface(this)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The super constructor may call this before helper is assigned; attach applies the tint later.
        @Suppress("SENSELESS_COMPARISON")
        if (helper == null) return
        // Example: a theme colour of 0xFF2196F3 becomes 0x602196F3 when disabled, since 96 is
        // 0x60, about 38% of full opacity.
        val color = helper.getThemeColor(ThemeHolder.ColorKey.button)
        // A disabled button keeps its theme colour at reduced alpha
        buttonTintList =
            if (enabled) ColorStateList.valueOf(color) else ColorStateList.valueOf(
                androidx.core.graphics.ColorUtils.setAlphaComponent(
                    color,
                    96
                )
            )
    }
}
