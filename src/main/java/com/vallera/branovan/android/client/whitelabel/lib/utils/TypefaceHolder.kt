package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.content.Context
import android.graphics.Typeface
import com.imotaxi.australia.R

/**
 * Holds a lazily loaded Typeface so that it can be shared between views.
 */
class TypefaceHolder(val context: Context, val fontResId: Int = R.font.custom_font) {

    /**
     * Loaded on the first read only; every later read returns that same instance.
     */
    val typeface: Typeface? by lazy { CustomFontLoader(this).invoke() }
}
