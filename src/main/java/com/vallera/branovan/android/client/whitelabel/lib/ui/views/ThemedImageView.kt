/*
 * Image view that tints its image through the theme styler on attach and reports image changes to
 * an optional listener. The background-resource and drawable setters call the listener after the
 * new image is in place. Attach is final, so subclasses cannot skip the tint.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.vallera.branovan.android.client.whitelabel.lib.utils.ChangeListener

import app.views.ThemeViewStyler

open class ThemedImageView : AppCompatImageView {
    /**
     * Stays null until the owner sets it, so setter calls made while the super constructor runs
     * report to nobody.
     */
    var changeListener: ChangeListener? = null

    val helper: ThemeViewStyler = ThemeViewStyler(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        helper.readAttributes(attrs)
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        helper.tintImage(this)
    }

    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        changeListener?.onImageChanged()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        changeListener?.onImageChanged()
    }
}
