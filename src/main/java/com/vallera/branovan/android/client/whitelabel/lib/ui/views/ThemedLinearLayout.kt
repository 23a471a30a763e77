/*
 * Linear layout that reads theme attributes when inflated and hands itself to the styler on each
 * attach to a window, so styling is reapplied after every detach and reattach.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import app.views.ThemeViewStyler

class ThemedLinearLayout : LinearLayout {

    val helper: ThemeViewStyler = ThemeViewStyler(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        helper.readAttributes(attrs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        helper.applyStyle(this)
    }
}
