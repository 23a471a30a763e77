/*
 * A TextWatcher that enables or disables a view according to a subclass's validity check, passing
 * every callback to an optional delegate first.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.text.Editable
import android.text.TextWatcher
import android.view.View

abstract class ButtonEnablingTextWatcher constructor(
        private val delegate: TextWatcher?,
        private val view: View) : TextWatcher {

    constructor(view: View) : this(null, view)

    init {
        // This runs while the object is being built and passes null, so isInputValid must accept
        // null and must not depend on subclass fields, which are not yet set at that point.
        view.isEnabled = isInputValid(null)
    }

    protected abstract fun isInputValid(sequence: CharSequence?): Boolean

    final override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        delegate?.beforeTextChanged(charSequence, i, i2, i3)
    }

    final override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        delegate?.onTextChanged(charSequence, i, i2, i3)
        view.isEnabled = isInputValid(charSequence)
    }

    final override fun afterTextChanged(editable: Editable?) {
        delegate?.afterTextChanged(editable)
    }
}
