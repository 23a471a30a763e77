/*
 * A FrameLayout that inflates additonal_text_new_item and presents one AdditionalText as a header
 * over an EditText, exposed through TextField. findAdditionalText looks for this type under
 * scroll_view_child when enhanced registration is on, matching on the tag taken from the text's
 * name. Mandatory texts get the themed required suffix in the hint, the primary hint colour and
 * RegisterFragment.markRequired.
 */
package app.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.RegisterFragment
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.model.AdditionalText
import com.vallera.branovan.android.client.whitelabel.lib.utils.ChangeListener
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder

class AdditionalTextView(context: Context, text: AdditionalText): FrameLayout(context), TextField {
    private val input: EditText
    private var watcher: ChangeWatcher? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.additonal_text_new_item, this, false)
        val header = view.findViewById<TextView>(R.id.additional_text_header)!!
        // The !! lookups throw if the inflated layout lacks these ids. The root is added once by
        // addView.
        input = view.findViewById<EditText>(R.id.additional_text_text)!!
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
        // If two views in one container share a name, findAdditionalText can find only the first.
        tag = text.name
    }

    override var text: String
        get() = input.text.toString()
        set(value) = input.setText(value)

    /**
     * Each call replaces the previous watcher. Null detaches the current one.
     */
    override fun setChangeListener(listener: ChangeListener?) {
        // Detaching the previous watcher first keeps at most one TextWatcher on the input at any
        // time.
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
        // Disabling this layout does not reach the EditText, hence the separate call.
        super.setEnabled(enabled)
        input.isEnabled = enabled
    }

    override fun setError(error: String?) {
        input.error = error
    }

    private class ChangeWatcher(private val listener: ChangeListener): TextWatcher {
        override fun afterTextChanged(editable: Editable?) {}
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        /**
         * Fires on every text change without passing the text on.
         */
        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            // Programmatic writes through the text setter reach here too, not only typing.
            listener.onChanged()
        }
    }
}
