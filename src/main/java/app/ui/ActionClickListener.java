/*
 * Routes button clicks from several fragments through one listener type, with kind choosing the
 * action and owner cast to the fragment that action needs. Kind 0 reports the empty-wallet button,
 * 1 opens a share chooser, 2 logs the consumer out, and any other value centres the site map on
 * the last known location.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.imotaxi.australia.R;

import java.util.Objects;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseFragment owner;

    public ActionClickListener(BaseFragment baseFragment, int i) {
        this.kind = i;
        this.owner = baseFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BaseFragment baseFragment = (EmptyWalletFragment) this.owner;
                // The owner's status listener must implement EmptyWalletListener, or the cast
                // throws; it receives the fragment's theme holder.
                String str = EmptyWalletFragment.ATTRIBUTES_KEY;
                ((EmptyWalletFragment.EmptyWalletListener) baseFragment.getStatusListener()).onEmptyWalletGoToWelcomeClicked(baseFragment.themeHolder);
                return;
            case 1:
                LoyaltyDetailFragment loyaltyDetailFragment = (LoyaltyDetailFragment) this.owner;
                String str2 = LoyaltyDetailFragment.displayableKey;
                // The share intent is wrapped in a system chooser titled with the EE_SHARE string.
                loyaltyDetailFragment.startActivity(Intent.createChooser(loyaltyDetailFragment.createShareIntent(), loyaltyDetailFragment.getStringResource(R.string.EE_SHARE)));
                return;
            case 2:
                RegisterFragment registerFragment = (RegisterFragment) this.owner;
                boolean z = RegisterFragment.loggedIn;
                Objects.requireNonNull(registerFragment);
                // Local session state is cleared first: the static flag, token, consumer id,
                // shared state and the logged-in and profile-synced preferences. The UI is then
                // told logout began, and only after that is the SDK logout request sent with the
                // fragment's listener.
                RegisterFragment.loggedIn = false;
                registerFragment.getWhiteLabelApplication().preferences.setSessionToken(null);
                registerFragment.getWhiteLabelApplication().preferences.setConsumerId(null);
                RegisterFragment.resetState();
                registerFragment.getWhiteLabelApplication().preferences.setLoggedIn(false);
                registerFragment.getWhiteLabelApplication().preferences.setProfileSynced(false);
                registerFragment.onLogoutStarted();
                registerFragment.getSdk().logoutConsumer(registerFragment.logoutListener);
                return;
            default:
                SiteLocatorFragment siteLocatorFragment = (SiteLocatorFragment) this.owner;
                // Centring waits until the map is ready; CenterOnLocationCallback performs the
                // camera move.
                siteLocatorFragment.getMapView().getMapAsync(new CenterOnLocationCallback(siteLocatorFragment));
                return;
        }
    }
}
