/*
 * Re-validates the registration form whenever a compound button changes and enables the
 * complete-registration button only when validateFields(false) passes; the new checked state is
 * ignored.
 */
package app.ui;

import android.widget.CompoundButton;

public final class ToggleEnabledListener implements CompoundButton.OnCheckedChangeListener {
    public final RegisterFragment owner;

    public ToggleEnabledListener(RegisterFragment registerFragment) {
        this.owner = registerFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        RegisterFragment registerFragment = this.owner;
        registerFragment.completeRegistrationButton.setEnabled(registerFragment.validateFields(false));
    }
}
