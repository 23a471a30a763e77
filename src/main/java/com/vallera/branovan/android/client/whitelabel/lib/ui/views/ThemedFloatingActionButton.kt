/*
 * Floating action button whose background tint comes from a theme colour key read from its
 * attributes. On each attach the key is looked up. If no key was set, or the lookup gives no
 * colour, the button keeps its existing tint.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import com.google.android.material.floatingactionbutton.FloatingActionButton

import app.views.ThemeViewStyler

class ThemedFloatingActionButton : FloatingActionButton {

    val helper: ThemeViewStyler = ThemeViewStyler(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        helper.readAttributes(attrs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // valueOf gives one colour for every state, so pressed and disabled states share the same
        // tint.
        helper.backgroundColorKey?.let { backgroundColorKey ->
            helper.themeHolder.getColourForKey(backgroundColorKey)?.let { backgroundColor ->
                backgroundTintList = ColorStateList.valueOf(backgroundColor)
            }
        }
    }
}
