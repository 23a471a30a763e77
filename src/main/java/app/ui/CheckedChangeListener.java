/*
 * Re-checks the registration form whenever a compound button toggles, then enables the complete
 * button and refreshes the terms hint color.
 */
package app.ui;

import android.widget.CompoundButton;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final RegisterFragment owner;

    public CheckedChangeListener(RegisterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button state follows validateFields(false) alone, and the new checked value is not
        // read.
        owner.completeRegistrationButton.setEnabled(owner.validateFields(false));
        owner.setCheckBoxHintColor(owner.termsCheckBox);
    }
}
