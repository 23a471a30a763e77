/*
 * Gathers the callback interfaces of many screens and helpers into one contract, so a single
 * implementer receives every screen's events and answers them with the navigation and dialog
 * methods declared here. Screens report clicks, logins, closes and sign-in results through the
 * inherited callbacks. The implementer reacts by showing progress, alerts, the home or welcome
 * screen, or one of several account and app update dialogs.
 */
package app.navigation;

import android.content.Context;

import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.LoyaltyTrailMapView;
import com.vallera.branovan.android.client.whitelabel.lib.utils.GoogleSignInLauncher;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Refreshable;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ScreenNavigator;
import com.vallera.branovan.android.sdk.model.Site;

import app.menu.HeroMenuFragment;
import app.ui.BrowseTabFragment;
import app.ui.EmptyWalletFragment;
import app.ui.HeroImagesFragment;
import app.ui.InviteFragment;
import app.ui.ListPickerDialogFragment;
import app.ui.LoginFragment;
import app.ui.LoyaltyDetailFragment;
import app.ui.MyStuffFragment;
import app.ui.OfferDetailFragment;
import app.ui.RegisterFragment;
import app.ui.SetPasswordFragment;
import app.ui.SiteDetailFragment;
import app.ui.SiteLocatorFragment;
import app.ui.WebPageFragment;
import app.ui.WelcomeFragment;

import java.util.List;

/**
 * Common interface for the main view.
 */
public interface MainView extends WelcomeFragment.WelcomeListener,
        SetPasswordFragment.SetPasswordCloseListener,
        LoginFragment.LoginListener,
        RegisterFragment.RegisterListener,
        HeroMenuFragment.MenuClickListener,
        ScreenNavigator.ForwardingNavigator,
        HeroImagesFragment.HeroClickCallback,
        MyStuffFragment.MyStuffItemListener,
        BrowseTabFragment.BrowseTabListener,
        OfferDetailFragment.OfferDetailListener,
        LoyaltyDetailFragment.LoyaltyDetailListener,
        SiteLocatorFragment.SiteDetailListener,
        SiteDetailFragment.SiteDetailListener,
        LoyaltyTrailMapView.SiteClickListener,
        EmptyWalletFragment.EmptyWalletListener,
        WhiteLabelMainActivity.AzureLogoutListener,
        InviteFragment.InviteCancelListener,
        WebPageFragment.CloseButtonListener,
        GoogleSignInLauncher.GoogleSignInListener {
    void showProgress(String msg);
    void hideProgress();
    void showWelcome(boolean showHeroImages);
    void showAlert(String title, String text, String buttonLabel);
    void showHome(boolean showBrowsePage);
    /**
     * Picks the dialog kind with the HomeNavigator.DialogType enum, whereas dialogListenerFor
     * takes its dialog type as a plain string.
     */
    void showSingleChoiceDialog(Refreshable refreshable, String title, String menuText, String key, boolean useColorForEachItem, boolean refreshOnEachClick, HomeNavigator.DialogType dialogType);
    void showAccountUpdateRequiredDialog();
    void onRequiredAccountUpdateComplete();
    void showNotLoggedInDialog();
    /**
     * Receives the decoded text of a scanned barcode as a string.
     */
    void onBarcodeScanResult(String decodedCode);
    void executeSearch(String query);
    void showChooseFavoriteSiteDialog(Context context, List<Site> sites);
    /**
     * Overloads the no-argument showNotLoggedInDialog with an int resourceText argument, so an
     * implementer has to provide both forms.
     */
    void showNotLoggedInDialog(int resourceText);
    void showAccountUpdateRequiredDialogForFacebookLogin();
    void showAccountUpdateRequiredDialogForGoogleLogin();
    void showAppUpdateRequiredDialog(Context activity);
    void showAppUpdateAvailableDialog(Context activity);
    void onFacebookLoginConfirmed();

    @Override
    void showMembershipCard();

    /**
     * Returns the list picker callback for a dialog named by a string type. The implementer
     * decides which listener each type maps to.
     */
    ListPickerDialogFragment.ListPickerListener dialogListenerFor(String dialogType);

}
