/*
 * Image button whose accessibility description can be replaced by a themed override string. The
 * constructor records the attributes. On attach, if a description resource was given, the override
 * text for it is fetched through a ThemeHolder built from the styler's stored context.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageButton

import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder

import app.views.ThemeViewStyler

class ThemedImageButton : AppCompatImageButton {

    val helper: ThemeViewStyler = ThemeViewStyler(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        helper.readAttributes(attrs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Without a description resource, the content description set by the layout is left
        // unchanged.
        helper.descriptionResId?.let { descriptionResId ->
            // Skipped when the styler's context has already been released
            helper.contextRef.get()?.let { context ->
                setContentDescription(ThemeHolder.fromContext(context).getOverrideString(descriptionResId))
            }
        }
    }
}
