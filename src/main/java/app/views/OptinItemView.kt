/*
 * Renders one Optin either as a yes/no radio group (type "radio") or as a checkbox with text,
 * hiding the other layout. It implements ChoiceField on top of whichever one is shown, and every
 * accessor branches on optin.type the same way. Values are the strings "", "true" or "false". The
 * change listener is only stored here. The radio and checkbox listeners built in init receive this
 * view.
 */
package app.views

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.model.Optin
import com.vallera.branovan.android.client.whitelabel.lib.utils.ChangeListener
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder

class OptinItemView(context: Context, val optin: Optin): FrameLayout(context), ChoiceField {
    @JvmField val requiredLabel: TextView
    val radioGroup: RadioGroup
    val yesButton: RadioButton
    val noButton: RadioButton
    @JvmField val checkBox: CheckBox
    @JvmField var changeListener: ChangeListener? = null
    /**
     * Read by the value getter. While this is false, the checkbox reports an empty value whatever
     * its checked state.
     */
    @JvmField var checkboxVisible: Boolean = false

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.optin_item_new, this, false)
        val header = view.findViewById<TextView>(R.id.optin_item_header)!!
        requiredLabel = view.findViewById<TextView>(R.id.optin_item_required)!!
        radioGroup = view.findViewById<RadioGroup>(R.id.optin_item_radio)!!
        yesButton = view.findViewById<RadioButton>(R.id.optin_yes)!!
        noButton = view.findViewById<RadioButton>(R.id.optin_no)!!
        val radioText = view.findViewById<TextView>(R.id.optin_item_text)!!
        checkBox = view.findViewById<CheckBox>(R.id.optin_item_checkbox)!!
        addView(view)

        header.text = optin.label
        tag = optin.name

        val primaryColour = ThemeHolder.fromContext(context).getColour(ThemeHolder.ColorKey.primary)
        if (optin.type == "radio") {
            view.findViewById<View>(R.id.optin_item_layout_checkbox)!!.visibility = View.GONE
            if (optin.mandatory) {
                requiredLabel.visibility = View.VISIBLE
                requiredLabel.text = TextHelper.getThemeString(view.context, R.string.EE_REGISTER_REQUIRED)
                requiredLabel.setTextColor(primaryColour)
            }
            radioGroup.setOnCheckedChangeListener(RadioGroupColorListener(this));
        }
        else {
            view.findViewById<View>(R.id.optin_item_layout_radio)!!.visibility = View.GONE
            radioText.text = optin.text
            if (optin.mandatory) {
                checkBox.hint = TextHelper.getThemeString(checkBox.context, R.string.EE_REGISTER_REQUIRED)
                checkBox.setHintTextColor(primaryColour)
            }
            checkBox.setOnCheckedChangeListener(HintColorCheckListener(this, primaryColour));
        }
    }

    /**
     * Turns red the same element that mandatory optins show in the primary colour: the required
     * label for radio, the checkbox hint otherwise.
     */
    override fun highlightError() {
        if (optin.type == "radio")
            requiredLabel.setTextColor(Color.RED)
        else
            checkBox.setHintTextColor(Color.RED)
    }

    override var value: String?
        get() {
            if (optin.type == "radio") {
                val id = radioGroup.checkedRadioButtonId
                // -1 means no button is chosen. Any checked id other than optin_yes reads as
                // "false".
                return if (id == -1)
                    ""
                else if (id == R.id.optin_yes)
                    "true"
                else
                    "false";
            } else {
                return if (!checkboxVisible)
                    ""
                else
                    if (checkBox.isChecked) "true" else "false"
            }
        }
        set(value) {
            if (optin.type == "radio") {
                // Clearing first makes the group's checked-change listener see -1 before any new
                // choice. Null or empty clears the group, "true" or "1" selects yes, and any other
                // string, for example "yes", selects no.
                radioGroup.check(-1)
                if (value == null || value.isEmpty()) {
                    radioGroup.check(-1)
                } else if (value == "true" || value == "1") {
                    radioGroup.check(R.id.optin_yes)
                } else {
                    radioGroup.check(R.id.optin_no)
                }
            }
            else {
                // Only "true" or "1" ticks the box. Null and anything else untick it.
                checkBox.isChecked = ("true" == value || "1" == value)
            }
        }

    override val isChecked: Boolean
        get() {
            if (optin.type == "radio")
                // Choosing no also counts as checked, so this tests whether an answer exists, not
                // what it is.
                return radioGroup.checkedRadioButtonId != -1
            else
                return checkBox.isChecked
        }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Disabling the RadioGroup does not reach its buttons, so each button is set as well.
        if (optin.type == "radio") {
            radioGroup.isEnabled = enabled
            yesButton.isEnabled = enabled
            noButton.isEnabled = enabled
        } else {
            checkBox.isEnabled = enabled
        }
    }

    override fun setChangeListener(listener: ChangeListener?) {
        // This only stores the listener and triggers no notification.
        this.changeListener = listener
    }
}
