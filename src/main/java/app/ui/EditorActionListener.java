/*
 * Submits the password reset screen when the keyboard's Go action fires.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final PasswordResetScreen owner;

    public EditorActionListener(PasswordResetScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            owner.submitPassword();
            owner.hideKeyboard();
            // True consumes the Go action; any other action returns false, so the text view's
            // default handling still runs.
            return true;
        }
        return false;
    }
}
