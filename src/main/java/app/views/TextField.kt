/*
 * Contract for an editable text input, implemented by both additional-text views.
 */
package app.views

import com.vallera.branovan.android.client.whitelabel.lib.utils.ChangeListener

interface TextField {
    var text: String
    fun setChangeListener(listener: ChangeListener?)
    fun setEnabled(isEnable: Boolean)
    fun setError(text: String?)
}
