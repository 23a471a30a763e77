/*
 * A LinearLayout row that shows one AdditionalText as a header above an EditText and exposes that
 * input through TextField. The text property, setEnabled and setError forward to the EditText, and
 * setChangeListener adapts the listener into a TextWatcher. Its tag is the text's name, which is
 * the key findAdditionalText matches inside card_view_layout.
 */
package app.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.RegisterFragment
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.model.AdditionalText
import com.vallera.branovan.android.client.whitelabel.lib.utils.ChangeListener
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder

class AdditionalTextRowView(context: Context, text: AdditionalText): LinearLayout(context), TextField {
    private val input: EditText
    private var watcher: ChangeWatcher? = null

    init {
        // The view is inflated without attaching, so its root is added exactly once by addView
        // below. The !! lookups throw if the layout lacks these ids.
        val view = LayoutInflater.from(context).inflate(R.layout.additional_text_item, this, false)
        val header = view.findViewById<TextView>(R.id.additional_text_header)!!
        input = view.findViewById<EditText>(R.id.additional_text_text)!!
        view.findViewById<View>(R.id.additional_text_separator)
        addView(view)

        header.text = text.label
        if (text.mandatory) {
            // Add required message to input hint and apply required formatting to input
            input.hint = text.text + " " + TextHelper.getThemeString(context, R.string.EE_REGISTER_REQUIRED)
            input.setHintTextColor(ThemeHolder.fromContext(context).getColour(ThemeHolder.ColorKey.primary))
            RegisterFragment.markRequired(input)
        } else {
            // Use the text as hint
            input.hint = text.text
        }
        tag = text.name
    }

    override var text: String
        get() = input.text.toString()
        set(value) = input.setText(value)

    /**
     * Each call replaces the previous watcher. Null detaches the current one.
     */
    override fun setChangeListener(listener: ChangeListener?) {
        // Removing the old watcher first leaves at most one attached, so repeated calls do not
        // make a single edit notify several listeners.
        watcher?.let { input.removeTextChangedListener(it) }
        if (listener != null) {
            watcher = ChangeWatcher(listener)
            input.addTextChangedListener(watcher)
        }
        else {
            input.removeTextChangedListener(watcher)
            watcher = null
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // View.setEnabled does not reach child views, so the EditText is disabled separately.
        super.setEnabled(enabled)
        input.isEnabled = enabled
    }

    override fun setError(error: String?) {
        // Null clears both the message and the error icon on the input.
        input.error = error
    }

    private class ChangeWatcher(private val listener: ChangeListener): TextWatcher {
        override fun afterTextChanged(editable: Editable?) {}
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        /**
         * Called on every change.
         */
        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            // This also runs for writes through the text setter, so setting text programmatically
            // notifies the listener as well.
            listener.onChanged()
        }
    }
}
