/*
 * Collapsing toolbar that reads theme attributes at construction. On each attach to a window it
 * sets its scrim to the theme's primary colour and its collapsed title to the action-bar text
 * colour.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder

import app.views.ThemeViewStyler

class ThemedCollapsingToolbarLayout : CollapsingToolbarLayout {

    val helper: ThemeViewStyler = ThemeViewStyler(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        helper.readAttributes(attrs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The scrim covers the content once the layout collapses, so the collapsed bar shows the
        // primary colour.
        setContentScrimColor(helper.getThemeColor(ThemeHolder.ColorKey.primary))
        setCollapsedTitleTextColor(helper.getThemeColor(ThemeHolder.ColorKey.actionBarText))
    }
}
