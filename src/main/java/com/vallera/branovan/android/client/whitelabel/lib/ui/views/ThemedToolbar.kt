/*
 * Toolbar that reads theme attributes at construction and is styled by the theme styler on each
 * attach to a window.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.Toolbar

import app.views.ThemeViewStyler

class ThemedToolbar : Toolbar {

    /**
     * Built on first access, which is the readAttributes call in the constructor. NONE skips
     * synchronisation, so the helper must only be touched from one thread.
     */
    val helper: ThemeViewStyler by lazy(LazyThreadSafetyMode.NONE) { ThemeViewStyler(context) }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        helper.readAttributes(attrs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        helper.styleToolbar(this)
    }
}
