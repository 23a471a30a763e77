/*
 * Implements every MainView callback with an empty body or a fixed return value, for places that
 * need a MainView but where no screen should react. Three methods return values: onMenuClick and
 * onScreenResourceForwardingToFlypayIfLoggedIn give false and dialogListenerFor gives null; all
 * others ignore their arguments. The class has no fields, so instances keep no state and calls may
 * come in any order.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.Context;
import android.view.View;

import app.messages.PushHolder;
import app.navigation.MainView;
import app.navigation.HomeNavigator;
import app.ui.ListPickerDialogFragment;

import com.vallera.branovan.android.sdk.model.Consumer;
import com.vallera.branovan.android.sdk.model.HeroImage;
import com.vallera.branovan.android.sdk.model.Invite;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.RewardTier;
import com.vallera.branovan.android.sdk.model.Site;
import com.vallera.branovan.android.sdk.model.Tag;

import java.util.List;

/**
 * Implements every {@link MainView} method as a no-op.
 */
public final class NoOpScreenEventListener implements MainView {

    /**
     * The scanned barcode is discarded whatever its value, including null.
     */
    @Override
    public void onBarcodeScanResult(final String barcode) {

    }

    /**
     * The request is ignored, so no scanner screen opens.
     */
    @Override
    public void switchToBarcodeScannerFragment() {

    }

    /**
     * Neither the hero nor the view is read, so null for either is accepted.
     */
    @Override
    public void onHeroClicked(final HeroImage hero, final View view) {

    }

    @Override
    public void showMembershipCard() {

    }

    /**
     * The invokeAnalytics flag is ignored along with the site, so this method sends no analytics.
     */
    @Override
    public void onSiteLocatorSiteDetailClicked(final Site site, final boolean invokeAnalytics) {

    }

    @Override
    public void onOfferDetailDeleteClicked(final Offer offer) {

    }

    @Override
    public void onOfferDetailSaveClicked(final Offer offer) {

    }

    @Override
    public void onOfferDetailBranovanResourceDisplayableClicked(final Offer offer, final Displayable branovanResource) {

    }

    @Override
    public void onLoyaltyDetailSaveClicked(final LoyaltyScheme loyaltyScheme) {

    }

    /**
     * The waitCallback is never invoked, so a caller waiting on it gets no notice from this class.
     */
    @Override
    public void onLoyaltyDetailCollectLoyaltyRewardClicked(final LoyaltyScheme loyaltyScheme,
                                                           final RewardTier rewardTier,
                                                           final LoadCallback waitCallback) {

    }

    @Override
    public void onLoyaltyDetailBranovanResourceSiteDisplayableClicked(final Displayable branovanResource) {

    }

    /**
     * Returns false for every hero image, including null.
     */
    @Override
    public boolean onMenuClick(final HeroImage heroImage) {
        return false;
    }

    @Override
    public void onMyStuffItemClicked(final Displayable resource, final View sharedView) {

    }

    @Override
    public void onMyStuffItemDeleteClicked(final Displayable screenResource) {

    }

    @Override
    public void onLoyaltyTrailMapViewSiteClicked(final Site site, final String url) {

    }

    @Override
    public void onRegisterComplete() {

    }

    @Override
    public void onRegisterConfirmConsumerDeviceNotAllowed() {

    }

    @Override
    public void onRegisterPrivacyPolicyClicked() {

    }

    @Override
    public void onRegisterTermsAndConditionsClicked() {

    }

    /**
     * The waitCallback passed in is never called.
     */
    @Override
    public void onRegisterDeleteAccountClicked(LoadCallback waitCallback) {

    }

    @Override
    public void onRegisterCancelClicked() {

    }

    @Override
    public void onRegisterFacebookLoginSuccess(final Consumer consumer, final String authResponse) {

    }

    @Override
    public void onRegisterFacebookLoginComplete() {

    }

    @Override
    public void onRegisterUpdateComplete() {

    }

    @Override
    public void onRegisterLogoutComplete() {

    }

    /**
     * The completeCallback is never called by this listener.
     */
    @Override
    public void onRegisterPreLogout(LoadCallback completeCallback) {

    }

    /**
     * The hero string and display attributes are ignored and no screen is shown.
     */
    @Override
    public void onRegisterUpdateContinueWithHero(String hero, DisplayAttributes displayAttributes) {

    }

    @Override
    public void onWelcomeRegisterClicked(View view) {

    }

    @Override
    public void onWelcomeLoginClicked() {

    }

    @Override
    public void onWelcomeTermsAndConditionsClicked() {

    }

    @Override
    public void onWelcomePrivacyPolicyClicked() {

    }

    @Override
    public void onLoginConfirmConsumerDeviceNotAllowed() {

    }

    @Override
    public void onLoginFacebookLoginSuccess(final Consumer consumer, final String authResponse) {

    }

    @Override
    public void onLoginForgotPasswordClicked() {

    }

    @Override
    public void onLoginComplete() {

    }

    @Override
    public void onFacebookLoginConfirmed() {

    }

    @Override
    public void onWhiteLabelMainActivitySdkLogout() {

    }

    /**
     * The transition number string is not parsed, so any text, including null, is accepted.
     */
    @Override
    public void onBrowseTabItemClicked(Displayable resource, View view, String transitionNumberString) {

    }

    @Override
    public void onBrowseTabSaveClicked(Displayable screenResource) {

    }

    @Override
    public void onBrowseTabDeleteClicked(Displayable screenResource) {

    }

    /**
     * Returns false without checking any login state.
     */
    @Override
    public boolean onScreenResourceForwardingToFlypayIfLoggedIn() {
        return false;
    }

    @Override
    public void onRequiredAccountUpdateComplete() {

    }

    @Override
    public void onWebViewInfoFragmentCloseButtonPressed() {

    }

    @Override
    public void onSetPasswordCloseButtonPressed() {

    }

    @Override
    public void onSiteDetailNavigateToSiteClicked(final Site site) {

    }

    @Override
    public void onSiteDetailBarcodeClicked() {

    }

    @Override
    public void onSiteDetailHeaderImageClicked() {

    }

    /**
     * The measured height is dropped; any float, including negative or NaN, has no effect.
     */
    @Override
    public void onSiteDetailDescriptionHeightObtained(final float descriptionHeight) {

    }

    /**
     * The context is not used, so no dialog is built.
     */
    @Override
    public void showAppUpdateRequiredDialog(final Context context) {

    }

    @Override
    public void showAppUpdateAvailableDialog(final Context context) {

    }

    /**
     * The message is ignored; hideProgress is empty as well, so the two calls need no pairing.
     */
    @Override
    public void showProgress(final String message) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showNotLoggedInDialog() {

    }

    /**
     * All seven arguments are ignored; the refreshable is never refreshed whatever autoRefresh or
     * canRefresh hold.
     */
    @Override
    public void showSingleChoiceDialog(final Refreshable refreshable, final String title, final String message,
                                       final String desc, final boolean autoRefresh, final boolean canRefresh,
                                       final HomeNavigator.DialogType dialogType) {

    }

    @Override
    public void showAlert(final String title, final String message, final String confirmText) {

    }

    @Override
    public void showWelcome(final boolean clear) {

    }

    @Override
    public void showHome(final boolean isFragmentInBackstack) {

    }

    @Override
    public void executeSearch(final String searchTerm) {

    }

    @Override
    public void onGoogleSignInComplete(final Consumer consumer) {

    }

    @Override
    public void onGoogleSignInConfirmConsumerDeviceNotAllowed() {

    }

    /**
     * Returns null for every source string, so callers get no ListPickerListener.
     */
    @Override
    public ListPickerDialogFragment.ListPickerListener dialogListenerFor(final String source) {
        return null;
    }

    /**
     * The resource key is not looked up and no promotion screen opens.
     */
    @Override
    public void onScreenResourceForwardingToPromotion(final String branovanResourceKey, DisplayAttributes displayAttributes) {

    }

    @Override
    public void onScreenResourceForwardingToSite(final Displayable screenResource, DisplayAttributes displayAttributes) {

    }

    @Override
    public void onEmptyWalletGoToWelcomeClicked(final DisplayAttributes displayAttributes) {

    }

    @Override
    public void onScreenResourceForwardingToLoyalty(final Displayable screenResource, DisplayAttributes displayAttributes) {

    }

    /**
     * The loadCallback is not called and the invite is left untouched.
     */
    @Override
    public void onInviteCancelClicked(final Invite screenResource, final LoadCallback loadCallback) {

    }

    @Override
    public void onScreenResourceForwardingToInvite() {

    }

    @Override
    public void onScreenResourceForwardingToOfferView(final Displayable screenResource, DisplayAttributes displayAttributes) {

    }

    @Override
    public void onScreenResourceForwardingToCharge() {

    }

    @Override
    public void onScreenResourceForwardingToBrowse() {

    }

    @Override
    public void onScreenResourceForwardingToHome() {

    }

    @Override
    public void onScreenResourceForwardingToFacebook(String url, String title, DisplayAttributes displayAttributes) {

    }

    @Override
    public void onScreenResourceForwardingToInstagram(String url, String title, DisplayAttributes displayAttributes) {

    }

    @Override
    public void onScreenResourceForwardingToTwitter(String url, String title, DisplayAttributes displayAttributes) {

    }

    /**
     * The URL, title, browseFragment flag and display attributes are all ignored.
     */
    @Override
    public void onScreenResourceForwardingToWebView(String url, String title, boolean browseFragment, DisplayAttributes displayAttributes) {
    }

    @Override
    public void onScreenResourceForwardingToSetPassword(String token) {

    }

    @Override
    public void onScreenResourceForwardingToSiteLocator(DisplayAttributes displayAttributes) {

    }

    @Override
    public void onScreenResourceForwardingToBrowseTag(Tag tag) {

    }

    @Override
    public void onScreenResourceForwardingToUserVerification(String token) {

    }

    @Override
    public void onWhiteLabelMainActivityAzureTokenError() {

    }

    @Override
    public void showAccountUpdateRequiredDialog() {

    }

    @Override
    public void showAccountUpdateRequiredDialogForFacebookLogin() {

    }

    @Override
    public void showAccountUpdateRequiredDialogForGoogleLogin() {

    }

    @Override
    public void onScreenResourceForwardingFailed() {

    }

    @Override
    public void onScreenResourceForwardingStarted() {

    }

    /**
     * Neither the refreshable nor the push holder is used, so no dialog appears.
     */
    @Override
    public void onScreenResourceForwardingShowDialog(Refreshable refreshable, PushHolder pushHolder) {

    }

    /**
     * The site list is not read, so an empty or null list acts like any other.
     */
    @Override
    public void showChooseFavoriteSiteDialog(Context context, List<Site> sites) {

    }

    @Override
    public void onScreenResourceForwardingToWelcome(Boolean clear) {

    }

    @Override
    public void onScreenResourceForwardingToWallet(DisplayAttributes displayAttributes) {

    }

    /**
     * This overload ignores its message ID, just as the no-argument showNotLoggedInDialog does
     * nothing.
     */
    @Override
    public void showNotLoggedInDialog(int messageId) {

    }

    /**
     * The hero image is ignored and no menu action is run.
     */
    @Override
    public void onScreenResourceForwardingAsMenuClick(HeroImage heroImage) {

    }
}
