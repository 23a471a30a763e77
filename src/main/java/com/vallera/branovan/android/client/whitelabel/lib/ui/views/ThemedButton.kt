/*
 * An AppCompatButton styled by ThemeViewStyler: attributes are read at construction, and
 * styleButton reapplies the style on every attach and every enabled change.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import app.views.ThemeViewStyler

class ThemedButton(context: Context, attrs: AttributeSet?)
    : AppCompatButton(context, attrs) {

    val helper: ThemeViewStyler = ThemeViewStyler(getContext())

    init {
        helper.readAttributes(attrs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        helper.styleButton(this)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // helper can still be null when setEnabled runs during superclass construction, before
        // this class's fields are assigned.
        @Suppress("SENSELESS_COMPARISON")
        if (helper != null) helper.styleButton(this)
    }
}
