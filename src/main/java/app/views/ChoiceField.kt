/*
 * Contract for a choice input whose value is a string, with a checked state and error
 * highlighting.
 */
package app.views

import com.vallera.branovan.android.client.whitelabel.lib.utils.ChangeListener

interface ChoiceField {
    var value: String?
    val isChecked: Boolean
    fun setChangeListener(listener: ChangeListener?)
    fun setEnabled(isEnable: Boolean)
    fun highlightError()
}
