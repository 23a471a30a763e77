/*
 * Row view for one opt-in that inflates a shared layout. When the type is "radio" it shows a
 * yes/no radio group with a required label; any other type shows a checkbox with a required hint,
 * and the other section is hidden. The value property maps the selection to and from "", "true"
 * and "false". For the checkbox, the public answered flag gates that value. Init hands this view
 * to RadioHintColorListener or CheckedHintListener, and highlightError turns the active required
 * marker red.
 */
package app.views

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.model.Optin
import com.vallera.branovan.android.client.whitelabel.lib.utils.ChangeListener
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder

class OptinItemView2(context: Context, private val optin: Optin): RelativeLayout(context), ChoiceField {
    private var radioGroup: RadioGroup
    @JvmField var checkBox: CheckBox
    @JvmField var requiredLabel: TextView
    private var separator: View
    private var noButton: RadioButton
    private var yesButton: RadioButton

    /**
     * Anchors the separator under whichever section stays visible; reassigning layoutParams makes
     * the view lay itself out again with the new rule.
     */
    private fun setSeparatorBelow(id: Int) {
        val pa = separator.layoutParams as LayoutParams
        pa.addRule(BELOW, id)
        separator.layoutParams = pa
    }

    @JvmField var changeListener: ChangeListener? = null
    /**
     * While false, a checkbox reads as "" whatever its checked state.
     */
    @JvmField var answered = false

    init {
        // The layout is inflated against this view only to get matching layout params, then added
        // explicitly below.
        val v = LayoutInflater.from(context).inflate(R.layout.optin_item, this@OptinItemView2, false)
        val header = v.findViewById<TextView>(R.id.optin_item_header)!!
        requiredLabel = v.findViewById<TextView>(R.id.optin_item_required)!!
        radioGroup = v.findViewById<RadioGroup>(R.id.optin_item_radio)!!
        yesButton = v.findViewById<RadioButton>(R.id.optin_yes)!!
        noButton = v.findViewById<RadioButton>(R.id.optin_no)!!
        val text = v.findViewById<TextView>(R.id.optin_item_text)!!
        checkBox = v.findViewById<CheckBox>(R.id.optin_item_checkbox)!!
        separator = v.findViewById<View>(R.id.optin_separator)!!

        addView(v)
        header.text = optin.label
        tag = optin.name

        val themeHolder = ThemeHolder.fromContext(context)

        val primary = themeHolder.getColour(ThemeHolder.ColorKey.primary)
        // Only the exact string "radio" selects the radio form; every other type, including
        // unknown ones, gets the checkbox form.
        if (optin.type == "radio") {
            v.findViewById<View>(R.id.optin_item_layout_checkbox)!!.visibility = View.GONE
            setSeparatorBelow(R.id.optin_item_layout_radio)

            requiredLabel.setTextColor(primary)

            // A non-mandatory radio hides its required label entirely.
            if (!optin.mandatory) {
                requiredLabel.visibility = View.GONE
            }
            radioGroup.setOnCheckedChangeListener(RadioHintColorListener(this))
        } else {
            v.findViewById<View>(R.id.optin_item_layout_radio)!!.visibility = View.GONE
            setSeparatorBelow(R.id.optin_item_layout_checkbox)

            text.text = optin.text

            // Only a mandatory checkbox gets the required hint, coloured with the theme's primary
            // colour.
            if (optin.mandatory) {
                checkBox.hint = TextHelper.getThemeString(checkBox.context, R.string.EE_REGISTER_REQUIRED)
                checkBox.setHintTextColor(primary)
            }
            checkBox.setOnCheckedChangeListener(CheckedHintListener(this, primary))
        }
    }

    /**
     * Has no visible effect when the marker is hidden, as with a non-mandatory radio, or when the
     * hint was never set, as with an optional checkbox.
     */
    override fun highlightError() {
        if (optin.type == "radio") {
            requiredLabel.setTextColor(Color.RED)
        } else {
            checkBox.setHintTextColor(Color.RED)
        }
    }

    /**
     * Returns "" for unanswered, "true" for yes and "false" otherwise.
     *
     * "true" or "1" means yes. Any other non-empty value means no for a radio and unchecked for a
     * checkbox. Null or empty leaves the radio unanswered.
     */
    override var value: String?
        get() {
            // checkedRadioButtonId is -1 when no button is selected.
            if (optin.type == "radio") {
                return when (radioGroup.checkedRadioButtonId) {
                    -1 -> ""
                    R.id.optin_yes -> "true"
                    else -> "false"
                }
            }

            if (!answered) return ""
            return if (checkBox.isChecked) "true"
            else "false"
        }
        set(value) {
            // The radio selection is cleared before the new choice is applied.
            if (optin.type == "radio") {
                radioGroup.check(-1)
                when {
                    value == null || value.isEmpty() -> { // not answered
                        radioGroup.check(-1)
                    }
                    value == "true" || value == "1" -> {
                        radioGroup.check(R.id.optin_yes)
                    }
                    else -> {
                        radioGroup.check(R.id.optin_no)
                    }
                }
            } else {
                // This does not touch answered, so after value = "true" the getter still returns
                // "" until answered is set.
                checkBox.isChecked = "true" == value || "1" == value
            }
        }

    /**
     * For a radio this means any choice was made, including "no"; for a checkbox it ignores
     * answered.
     */
    override val isChecked: Boolean
        get() {
            if (optin.type == "radio") {
                return radioGroup.checkedRadioButtonId != -1
            }

            return checkBox.isChecked
        }

    /**
     * Disabling a RadioGroup does not disable its child buttons, so yes and no are switched
     * individually.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (optin.type == "radio") {
            radioGroup.isEnabled = enabled
            yesButton.isEnabled = enabled
            noButton.isEnabled = enabled
        } else {
            checkBox.isEnabled = enabled
        }
    }

    /**
     * Only stores the listener; nothing in this class invokes it.
     */
    override fun setChangeListener(l: ChangeListener?) {
        changeListener = l
    }
}
