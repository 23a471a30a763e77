/*
 * Colours an EditText's hint on focus changes: red when focus leaves while the field is empty,
 * otherwise the primary colour from the application's theme configuration, so a skipped field
 * stands out until it is refocused or filled.
 */
package app.ui

import android.graphics.Color
import android.view.View
import android.widget.EditText
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder

class HintColorFocusListener(val editText: EditText) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, focused: Boolean) {
        val restoreState = RegisterFragment.restoreState
        // Gaining focus always restores the primary colour, even while the field is still empty.
        if (!focused && TextHelper.isEditTextEmpty(editText)) {
            editText.setHintTextColor(Color.RED)
        } else {
            editText.context?.run {
                val configuration = (applicationContext as WhiteLabelApplication).config.configuration
                val themeHolder = configuration.sessionHelper
                editText.setHintTextColor(themeHolder.getColour(ThemeHolder.ColorKey.primary))
            }
        }
    }
}
