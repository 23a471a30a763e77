/*
 * Starts a site search for the register screen when clicked. It passes the registration flag and
 * the activity on to SitesLoadedCallback, and does nothing when the fragment has no activity.
 */
package app.ui;

import android.view.View;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

public final class LoginClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        RegisterFragment owner = this.owner;
        WhiteLabelApplication application = this.application;
        boolean isRegistered = this.isRegistered;
        boolean restoreState = RegisterFragment.restoreState;
        WhiteLabelMainActivity activity = (WhiteLabelMainActivity) owner.activity;
        if (activity != null) {
            // The loading indicator is shown only when the configured site list is empty; a search
            // over already known sites shows none.
            if (application.config.getSites().isEmpty()) {
                owner.showLoadingIndicator();
            }
            application.searchSites(new SitesLoadedCallback(owner, application, isRegistered, activity));
        }
    }

    public LoginClickListener(RegisterFragment loginFragment, WhiteLabelApplication whiteLabelApplication, boolean isRegistered) {
        this.owner = loginFragment;
        this.application = whiteLabelApplication;
        this.isRegistered = isRegistered;
    }

    /**
     * Captured at construction and read on each click.
     */
    public final RegisterFragment owner;
    public final WhiteLabelApplication application;
    public final boolean isRegistered;
}
