package app.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Focuses an editor of a dialog the fragment has just shown and brings up the soft keyboard for it.
 * Posted with a delay, so the dialog's window is in place before the keyboard asks for it.
 */
public final class ShowKeyboardTask implements Runnable {
    public final EditText editText;
    public final BaseFragment fragment;

    public ShowKeyboardTask(EditText editText, BaseFragment fragment) {
        this.editText = editText;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // A fragment that has left its activity in the meantime has no keyboard to show.
        if (!fragment.isAdded()) {
            return;
        }
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
