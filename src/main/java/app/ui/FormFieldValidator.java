/*
 * Input counts as valid only when the changed text is non-null and the LoginFragment's isFormValid
 * returns true; the view goes to the ButtonEnablingTextWatcher base.
 */
package app.ui;

import android.view.View;

import com.vallera.branovan.android.client.whitelabel.lib.utils.ButtonEnablingTextWatcher;

public final class FormFieldValidator extends ButtonEnablingTextWatcher {
    public final LoginFragment presenter;
    public FormFieldValidator(LoginFragment presenter, View view) {
        super(view);
        this.presenter = presenter;


    }

    @Override
    public boolean isInputValid(CharSequence charSequence) {
        return charSequence != null && presenter.isFormValid();
    }
}
