/*
 * Text input field that takes its text styling from the theme on attach. It reports no autofill
 * type, so the platform treats it as not autofillable.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.google.android.material.textfield.TextInputEditText

import app.views.ThemeViewStyler

class ThemedNoAutoFillEditText : TextInputEditText {

    val helper: ThemeViewStyler = ThemeViewStyler(context)

    /**
     * The attribute set is non-null, so this view can only be built with attributes, as happens
     * during layout inflation.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        helper.readAttributes(attrs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        helper.styleText(this)
    }

    // Keeps the autofill service away from this field
    override fun getAutofillType(): Int {
        return View.AUTOFILL_TYPE_NONE
    }
}
