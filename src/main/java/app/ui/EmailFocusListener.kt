/*
 * Recolours the registration fragment's e-mail field by validity, reading and writing the field
 * directly through the fragment it receives. When focus leaves, an address matching Android's
 * e-mail pattern gets the standard text colour and the theme's primary hint colour, and anything
 * else gets red; regaining focus restores the standard colours.
 */
package app.ui

import android.util.Patterns
import android.view.View
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder

class EmailFocusListener(val screen: RegisterFragment) : View.OnFocusChangeListener {

// Marks an invalid e-mail in red when the field loses focus, otherwise restores the normal colours.
override fun onFocusChange(view: View?, hasFocus: Boolean) {
if (!hasFocus) {
val email = this.screen.emailEditText.text.toString()
// An empty or blank field fails here, so it is shown in red too.
if (!TextHelper.isBlank(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
this.screen.emailEditText.setTextColor(screen.resources.getColor(R.color.reg_field_text_color))
val editText = this.screen.emailEditText
val context = editText.context
editText.setHintTextColor((context.applicationContext as WhiteLabelApplication).config.configuration.sessionHelper.getColour(ThemeHolder.ColorKey.primary))
// Returning here skips the red styling below.
return
}
this.screen.emailEditText.setHintTextColor(-65536)
this.screen.emailEditText.setTextColor(-65536)
} else {
// Regaining focus clears any red left by an earlier invalid entry.
this.screen.emailEditText.setTextColor(screen.resources.getColor(R.color.reg_field_text_color))
val editText2 = this.screen.emailEditText
val context2 = editText2.context
editText2.setHintTextColor((context2.applicationContext as WhiteLabelApplication).config.configuration.sessionHelper.getColour(ThemeHolder.ColorKey.primary))
}
}
}
