/*
 * Click handler for the privacy policy link on the register form. It sets the class-wide
 * restoreState flag first, so the flag is already set when checkReadyToSubmit runs, when the flag
 * is logged and when the status listener is notified.
 */
package app.ui;

import android.view.View;
import timber.log.Timber;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
    public final RegisterFragment fragment;

    public PrivacyPolicyClickListener(RegisterFragment registerFragment) {
        this.fragment = registerFragment;
    }

    @Override
    public final void onClick(View view) {
        RegisterFragment.restoreState = true;
        RegisterFragment.checkReadyToSubmit(this.fragment);
        Timber.d("Should restore fragment state: %s", Boolean.valueOf(RegisterFragment.restoreState));
        ((RegisterFragment.RegisterListener) this.fragment.getStatusListener()).onRegisterPrivacyPolicyClicked();
    }
}
