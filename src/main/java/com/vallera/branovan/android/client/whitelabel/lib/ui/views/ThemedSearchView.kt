/*
 * Search view that applies the theme typeface to its internal query text field once attached. The
 * field is located by its id in the search view's own layout. If it cannot be found, no typeface
 * is applied.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.SearchView

import com.imotaxi.australia.R

import app.views.ThemeViewStyler

class ThemedSearchView : SearchView {

    val helper: ThemeViewStyler = ThemeViewStyler(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        helper.readAttributes(attrs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<TextView>(R.id.search_src_text)?.let { helper.applyTypeface(it) }
    }
}
