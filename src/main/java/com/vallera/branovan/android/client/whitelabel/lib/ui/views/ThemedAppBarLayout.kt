/*
 * A themed AppBarLayout that reads styling attributes through ThemeViewStyler at construction.
 * When attached, it paints itself with the theme's primary colour, unless it contains a view with
 * the collapsing_toolbar id.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.appbar.AppBarLayout
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder
import app.views.ThemeViewStyler

class ThemedAppBarLayout(
    context: Context,
    attrs: AttributeSet?
) : AppBarLayout(context, attrs) {

    /**
     * The helper is declared lazy, but init reads it, so it exists from construction onward.
     */
    private val helperLazy = lazy { ThemeViewStyler(getContext()) }
    val helper: ThemeViewStyler
        get() = helperLazy.value

    init {
        helper.readAttributes(attrs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Only colour the bar when it holds no collapsing toolbar
        if (null == findViewById<View>(R.id.collapsing_toolbar)) {
            val context = helper.contextRef.get()
            // If the helper's context reference yields null, the background is left as is.
            if (context != null) {
                val themeHolder = ThemeHolder.fromContext(context)
                helper.applyBackgroundColor(this, themeHolder.getColour(ThemeHolder.ColorKey.primary))
            }
        }
    }
}
