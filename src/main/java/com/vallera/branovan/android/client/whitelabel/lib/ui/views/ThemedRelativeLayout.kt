/*
 * Relative layout, open for subclassing, that reads theme attributes at construction and applies
 * the styler to itself on attach. The attach hook is final, so subclasses cannot skip the styling.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import app.views.ThemeViewStyler

open class ThemedRelativeLayout : RelativeLayout {

    val helper: ThemeViewStyler = ThemeViewStyler(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        helper.readAttributes(attrs)
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        helper.applyStyle(this)
    }
}
