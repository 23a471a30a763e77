/*
 * Enables the dialog's positive button only while the watched text is non-empty.
 */
package app.ui

import android.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import kotlin.jvm.internal.Ref

/**
 * The dialog is read from the reference on each edit, so it can be filled in after the watcher is
 * attached. While it holds null, edits do nothing.
 */
class DialogButtonTextWatcher(private val dialogRef: Ref.ObjectRef<AlertDialog?>) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        val positiveButton: View? = dialogRef.element?.getButton(AlertDialog.BUTTON_POSITIVE)
        positiveButton?.isEnabled = editable?.length ?: 0 > 0
    }
    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
}
