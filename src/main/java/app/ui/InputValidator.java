/*
 * Validates the login form: instead of checking the typed characters, it asks the login fragment's
 * validateInput(). With a null owner, every input counts as invalid.
 */
package app.ui;

import android.text.TextWatcher;
import android.view.View;

import com.vallera.branovan.android.client.whitelabel.lib.utils.ButtonEnablingTextWatcher;

public final class InputValidator extends ButtonEnablingTextWatcher {

    public final LoginFragment owner;

    public InputValidator(LoginFragment owner, TextWatcher textWatcher, View view) {
        super(textWatcher, view);
        this.owner = owner;
    }

    @Override
    public final boolean isInputValid(CharSequence s) {
        return owner != null && owner.validateInput();
    }
}
