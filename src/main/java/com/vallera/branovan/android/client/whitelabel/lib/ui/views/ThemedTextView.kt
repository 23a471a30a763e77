/*
 * Text view that restyles itself through the theme styler on attach and on each enabled-state
 * change.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import app.views.ThemeViewStyler

class ThemedTextView : AppCompatTextView {

    val helper: ThemeViewStyler = ThemeViewStyler(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        helper.readAttributes(attrs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        helper.styleText(this)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The super constructor may reach setEnabled before Kotlin has run the helper initializer,
        // leaving helper null at that point.
        @Suppress("SENSELESS_COMPARISON")
        if (helper != null) helper.styleText(this)
    }
}
