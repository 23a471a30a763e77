/*
 * Inflates a banner layout with a message text and a button text into this themed layout, and
 * exposes both texts as string properties along with the button's click listener. At construction
 * a styled attribute supplies a theme colour key, and when ThemeHolder resolves it both texts take
 * that colour.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder

open class BannerView(context: Context, attrs: AttributeSet) : ThemedRelativeLayout(context, attrs) {
    val textView: TextView
    val buttonView: TextView

    open var buttonText: String
        get() = buttonView.text.toString()
        set(txt) {
            buttonView.text = txt
        }

    open var messageText: String
        get() = textView.text.toString()
        set(txt) {
            textView.text = txt
        }

    init {
        val view = View.inflate(context, R.layout.banner_view, this)
        textView = view.findViewById<TextView>(R.id.banner_view_text)!!
        buttonView = view.findViewById<TextView>(R.id.banner_view_button)!!

        setup(attrs)
    }

    open fun setButtonOnClickListener(listener: OnClickListener) {
        buttonView.setOnClickListener(listener)
    }

    private fun setup(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerView)
        // Index 1 of the BannerView styleable holds the colour key. If no colour comes back for
        // it, the layout's own text colours stay.
        val textColorKey = typedArray.getString(1)

        val themeHolder = ThemeHolder.fromContext(context)

        themeHolder.getColourForKey(textColorKey)
            ?.let {
                textView.setTextColor(it)
                buttonView.setTextColor(it)
            }

        typedArray.recycle()
    }
}
