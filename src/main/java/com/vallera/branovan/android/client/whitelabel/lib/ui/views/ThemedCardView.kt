/*
 * A CardView that reads styling attributes through ThemeViewStyler at construction. On each attach
 * it applies the helper's background colour, passing null, and sets the corner radius from
 * UiUtils.dp(12f, context).
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils
import app.views.ThemeViewStyler

open class ThemedCardView(
    context: Context,
    attrs: AttributeSet?
) : CardView(context, attrs) {

    val helper: ThemeViewStyler = ThemeViewStyler(getContext())

    init {
        helper.readAttributes(attrs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        helper.applyBackgroundColor(this, null)
        radius = UiUtils.dp(12f, context).toFloat()
    }
}
