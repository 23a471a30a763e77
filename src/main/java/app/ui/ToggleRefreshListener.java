/*
 * On any compound button change, re-validates the registration form to enable or disable the
 * complete-registration button.
 */
package app.ui;

import android.widget.CompoundButton;

public final class ToggleRefreshListener implements CompoundButton.OnCheckedChangeListener {
    public final RegisterFragment owner;

    public ToggleRefreshListener(RegisterFragment registerFragment) {
        this.owner = registerFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        RegisterFragment registerFragment = this.owner;
        registerFragment.completeRegistrationButton.setEnabled(registerFragment.validateFields(false));
        // The privacy checkbox hint colour is refreshed whichever button changed.
        registerFragment.setCheckBoxHintColor(registerFragment.privacyCheckBox);
    }
}
