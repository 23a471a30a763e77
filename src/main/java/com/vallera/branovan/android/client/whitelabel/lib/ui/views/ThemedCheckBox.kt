package com.vallera.branovan.android.client.whitelabel.lib.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder
import app.views.ThemeViewStyler

class ThemedCheckBox(context: Context, attrs: AttributeSet?)
    : AppCompatCheckBox(context, attrs) {

    val helper: ThemeViewStyler = ThemeViewStyler(getContext())

    private fun setColor(color: Int) {
        // Checked and unchecked states share one colour, so the tint changes only through
        // setEnabled.
        val colorStateList =  ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
            ),
            intArrayOf(
                color,
                color
            )
        )
        buttonTintList = colorStateList
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Every attach resets the tint to the button colour, dimmed if the box is disabled.
        var color = helper.getThemeColor(ThemeHolder.ColorKey.button)
        if (!isEnabled) color = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 96)
        setColor(color)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // The super constructor may call this before helper is assigned; attach applies the tint later.
        @Suppress("SENSELESS_COMPARISON")
        if (helper == null) return

        var color = helper.getThemeColor(ThemeHolder.ColorKey.button)

        // A disabled box gets the button colour passed through ColorUtils.setAlphaComponent with 96.
        // The enabled state gets the plain colour.
        if (!enabled) color = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 96)

        setColor(color)
    }
}
