/*
 * Confirmation callback for logging out. The logout runs from onFailure, which
 * StyledDialogFragment's positive button reaches, while onSuccess does nothing.
 */
package app.ui;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.utils.LoadCallback;
import com.vallera.branovan.android.sdk.BranovanSdk;

public final class LogoutConfirmListener implements LoadCallback {
    public final RegisterFragment owner;

    public LogoutConfirmListener(RegisterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        //Do nothing
    }

    @Override
    public void onFailure() {
        // Edit mode is cleared before the null checks, so it resets even when the logout request
        // cannot be sent.
        RegisterFragment.isEditMode = false;
        final BranovanSdk branovanSdk = owner.getBranovanSdk();
        final WhiteLabelApplication application = owner.getWhiteLabelApplication();
        if (branovanSdk != null && application != null) {
            owner.showProgress(owner.getStringResource(R.string.EE_LOGOUT_MSG_WAIT));
            // The logout result is delivered to the fragment's link helper, and the wait message
            // shown just before stays up until then.
            branovanSdk.logoutConsumer(owner.linkHelper);
            // Cleanup logged-in state
            application.preferences.clearFacebookRegistration();
            application.preferences.clearGoogleRegistration();
        }
    }
}
