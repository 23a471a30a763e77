package app.navigation

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import app.auth.LoginCallbacks
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.MembershipCardActivity
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity
import com.vallera.branovan.android.client.whitelabel.lib.utils.AnalyticsTracker
import com.vallera.branovan.android.client.whitelabel.lib.utils.AppPreferences
import com.vallera.branovan.android.client.whitelabel.lib.utils.DialogManager
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayableBundler
import com.vallera.branovan.android.client.whitelabel.lib.utils.HeroImageUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.LoadCallback
import com.vallera.branovan.android.client.whitelabel.lib.utils.Refreshable
import com.vallera.branovan.android.client.whitelabel.lib.utils.ScreenNavigator
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable
import com.vallera.branovan.android.client.whitelabel.lib.utils.ShowAlertDialogTask
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiMessageListener
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.VersionUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.orEmpty
import com.vallera.branovan.android.lib.resource.core.HeroImageResource
import com.vallera.branovan.android.sdk.message.LogoutConsumerMessage
import com.vallera.branovan.android.sdk.message.MessageListener
import com.vallera.branovan.android.sdk.message.RedemptionResultMessage
import com.vallera.branovan.android.sdk.message.VerifyConsumerMessage
import com.vallera.branovan.android.sdk.model.Consumer
import com.vallera.branovan.android.sdk.model.ConsumerVerification
import com.vallera.branovan.android.sdk.model.DataCapture
import com.vallera.branovan.android.sdk.model.HeroImage
import com.vallera.branovan.android.sdk.model.HeroImageDisplayMode
import com.vallera.branovan.android.sdk.model.HeroImageScreen
import com.vallera.branovan.android.sdk.model.HeroImageSettings
import com.vallera.branovan.android.sdk.model.Invite
import com.vallera.branovan.android.sdk.model.LoyaltyScheme
import com.vallera.branovan.android.sdk.model.Offer
import com.vallera.branovan.android.sdk.model.Redemption
import com.vallera.branovan.android.sdk.model.RewardTier
import com.vallera.branovan.android.sdk.model.Site
import com.vallera.branovan.android.sdk.model.Tag
import app.core.ConfigEnumMapper
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import app.views.BigPictureView
import app.messages.PushHolder
import scanner.BarcodeScannerFragment
import tracking.TrackingClient
import app.ui.BaseFragment
import app.ui.BrowseTabFragment
import app.ui.DetailPagerFragment
import app.ui.EmptyWalletFragment
import app.ui.HeroImagesFragment
import app.ui.InviteFragment
import app.ui.ListPickerDialogFragment
import app.ui.LoginFragment
import app.ui.LoyaltyDetailFragment
import app.ui.LoyaltyFragment
import app.ui.WebPageFragment
import app.ui.MyStuffFragment
import app.ui.OfferDetailFragment
import app.ui.PasswordResetScreen
import app.ui.PromoCodeFragment
import app.ui.RegisterFragmentConfiguration
import app.ui.RegisterFragment
import app.ui.SetPasswordFragment
import app.ui.SiteDetailFragment
import app.ui.SiteLocatorFragment
import ui.TilesFragment
import app.ui.WelcomeFragment
import mapping.DisplayableMapper

import java.util.Arrays
import java.util.Locale
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * A navigator used by the main activity and its fragments to move the user between the different screens.
 *
 * @param manager The fragment manager to perform transactions with
 * @param application Reference to the application for access to model values
 * @param activity Reference to the main activity which is in use
 * @param dialogManager The dialog manager for showing dialogs in the activity
 */
class HomeNavigator(
    private val manager: FragmentManager,
    private val application: WhiteLabelApplication,
    private val activity: WhiteLabelMainActivity,
    private val dialogManager: DialogManager) : MainView {

    /**
     * Types for the home navigator to know which sort of dialog it's presenting / showing
     */
    enum class DialogType {
        LOCATION_NOT_AVAILABLE, ACCOUNT_UPDATE_REQUIRED, APP_UPDATE_REQUIRED, APP_UPDATE_AVAILABLE,
        CHOOSE_FAVORITE_SITE, BACKGROUND_LOCATION_RATIONALE, ACCOUNT_LOGIN
    }

    /**
     * The handler which forwards hero images and push actions to their screens
     */
    private var screenResourceForwardingHandler: ScreenNavigator? = null

    private val mVerifyUserCompletionListener: MessageListener<VerifyConsumerMessage> =
        object : MessageListener<VerifyConsumerMessage> {
            override fun onMessage(message: VerifyConsumerMessage) {
                hideProgress()
                // The toast is posted to the UI thread because the message may arrive on another
                // thread.
                activity.runOnUiThread { showVerifyConsumerResult(message, activity) }
            }
        }

    @JvmField
    val mVerifyUserListener: MessageListener<VerifyConsumerMessage> = MessageListener { message ->
        hideProgress()
        getActivity().let {
            it.runOnUiThread {
                showVerifyConsumerResult(message, it)
            }
        }
    }

    /**
     * A listener which falls back to the welcome screen so that the user can log in.
     */
    private val notLoggedInDialogListener: LoadCallback = object : LoadCallback {
        override fun onSuccess() {
            // Take no action here
        }

        // onFailure is the path that leads to the welcome screen, both from the dialog and from
        // the accessibility shortcut. onSuccess deliberately does nothing.
        override fun onFailure() {
            showWelcome(true)
        }
    }

    /**
     * Clear the stack of all fragments which have been navigated through.
     */
    private fun clearStack() {
        try {
            // A null name combined with POP_BACK_STACK_INCLUSIVE pops every entry. The call throws
            // IllegalStateException after the state has been saved, and that is only logged.
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } catch (ise: IllegalStateException) {
            Timber.w(ise, "Could not pop stack immediate")
        }

    }

    private fun findFirstMenuItem(): HeroImage? {
        // An explicitly selected menu item takes priority over the image with the lowest order.
        var firstMenuItem: HeroImage? = activity.session.getCurrentHero()
        if(firstMenuItem == null) {
            val menuImages = ArrayList(application.config.menuImages)
            if (!menuImages.isEmpty()) {
                // The list is sorted as a copy, so the configured menu images keep their order.
                // sortWith is stable, so images with the same order value stay in configuration
                // order and the first of them wins.
                menuImages.sortWith(Comparator { image, other -> image.order.compareTo(other.order) })
                firstMenuItem = menuImages[0]
            }
        }
        return firstMenuItem
    }

    /**
     * Show the data collection screen for the hero image, when the hero image asks for data capture.
     *
     * @param image The hero image which holds the data capture settings
     * @param displayAttributes The display attributes for the data collection screen
     */
    private fun handleDataCollection(
        image: HeroImage,
        displayAttributes: DisplayAttributes
    ) {
        // The condition is checked again here because onMenuClick can reach this method with
        // attributes built from the image.
        if (shouldHandleDataCollection(image)) {
            val bundle = DisplayAttributes.hiddenPreset()

            val dataCapture: DataCapture = image.settings.dataCapture
            // The hero key is handed to the registration screen so that submitting it can continue
            // with this hero through onRegisterUpdateContinueWithHero.
            val afterSubmit = image.heroImageKey

            val skip = TextHelper.getThemeString(application, R.string.EE_DATA_COLLECTION_SKIP_BUTTON)
            val save = TextHelper.getThemeString(application, R.string.EE_DATA_COLLECTION_SAVE_BUTTON)

            val userFields = dataCapture.fields
            val message = dataCapture.message

            val profileFields: List<String> = emptyList()

            val clearPartner = true
            val clearMedia = true
            val fragment: RegisterFragment = RegisterFragment.newInstance(
                bundle, RegisterFragmentConfiguration(
                    userFields,
                    profileFields,
                    message,
                    clearPartner,
                    clearMedia,
                    afterSubmit,
                    displayAttributes,
                    skip,
                    save,
                    true
                )
            )
            // keepHistory is false here, so a new registration entry is always pushed, even when
            // one is already on the stack.
            switchToFragment(
                fragment,
                true,
                false
            )
        }
    }

    /**
     * Handle clicking upon a hero image for the account screen resource. If the user is logged in a registration
     * fragment will be presented, if not the [WelcomeFragment] will be presented.
     *
     * @param image The hero image that was selected which triggered the navigation
     */
    private fun onAccountMenuItemClicked(image: HeroImage) {
        if (application.consumer != null) {
            switchAccountCheckLoginReplace(
                    RegisterFragment.newAccountInstance(true, DisplayAttributes.sitesPreset()))
        } else {
            val displayAttributes = DisplayAttributes.fromHeroImage(image)
            val fragment: Fragment = WelcomeFragment()
            val b = Bundle()
            b.putParcelable(WelcomeFragment.DISPLAY_ATTRIBUTES_KEY, displayAttributes)
            fragment.arguments = b
            switchAccountCheckLoginReplace(fragment)
        }
        sendMenuAnalyticsEvent(image)
    }

    /**
     * Handle a hero image being clicked for the browse and tag screens.
     *
     * @param image The hero image which triggered the transition
     */
    private fun onBrowseMenuItemClicked(image: HeroImage) {
        val resource = image.resource
        val config = application.config
        // Browsing falls back to the untagged browse screen when there is no resource, no config,
        // or no tag matching the resource.
        if (resource != null && config != null) {
            val tag = config.findTag(resource)
            if (tag != null) {
                switchToBrowse(tag, DisplayAttributes.fromHeroImage(image))
            } else {
                switchToBrowse(DisplayAttributes.fromHeroImage(image))
            }
        } else {
            switchToBrowse(DisplayAttributes.fromHeroImage(image))
        }
        sendMenuAnalyticsEvent(image)
    }

    /**
     * Handle a facebook login success event
     *
     * @param consumer The consumer which has logged in through facebook
     * @param facebookExtra The value passed on to the facebook registration screen
     */
    private fun onFacebookLoginSuccess(
        consumer: Consumer,
        facebookExtra: String?
    ) {
        Timber.d("onFacebookLoginSuccess in navigator")
        if (application.isLoginAtStartup) {
            clearStack()
        }

        Timber.d("Switching")
        // The registration flag is set before the registration screen opens, and the SDK is reset
        // before home is shown.
        val showContinuation = RegisterFragment.shouldShowContinuation(consumer, application.config.configurationOrDefault)

        Timber.d("Should show continuation: %s", showContinuation)
        if (showContinuation) {
            application.preferences.setFacebookRegistration(true)
            switchToFragmentReplace(RegisterFragment.newFacebookInstance(consumer, false, facebookExtra))
        } else {
            application.preferences.clearFacebookRegistration()
            application.onSdkReset()
            showHome(true)
            application.preferences.setFacebookUser(true)
        }
    }

    /**
     * Forward the handling of a hero image to the screen resource forwarding handler.
     *
     * @param image The hero image which has been clicked upon
     * @param displayAttributes The display attributes for the screen resource
     * @return True if the hero click could be handled, false otherwise
     */
    private fun onHandleHeroClicked(
        image: HeroImage,
        displayAttributes: DisplayAttributes
    ): Boolean {
        Timber.d("Handling hero clicked: %s", image)
        // setScreenResourceForwardingHandler must be called before any hero or menu click, or this
        // throws.
        return screenResourceForwardingHandler!!.forwardHeroImage(image, displayAttributes)
    }

    /**
     * Handle the home icon being selected in the menu bar and showing the tiles fragment
     *
     * @param image The hero image value which was selected from the main menu list
     */
    private fun onHomeMenuItemClicked(image: HeroImage) {
        switchToTiles()
        sendMenuAnalyticsEvent(image)
    }

    /**
     * Handle the invite icon being clicked from the navigation menu and switch to the invite fragment.
     *
     * @param image The hero image which was selected from the main menu list
     */
    private fun onInviteMenuItemClicked(image: HeroImage) {
        switchToInvite(DisplayAttributes.fromHeroImage(image))
        sendMenuAnalyticsEvent(image)
    }

    /**
     * Handle a map icon being selected in the menu, switch to the site locator
     *
     * @param image The hero image representing the map hero image
     */
    private fun onMapMenuItemClicked(image: HeroImage) {
        switchToSiteLocator(DisplayAttributes.fromHeroImage(image))
        sendMenuAnalyticsEvent(image)
    }

    /**
     * Handle the wallet icon being clicked from the main menu
     *
     * @param image The hero image which was selected from the main menu list
     */
    private fun onWalletMenuItemClicked(image: HeroImage) {
        switchToMyStuff(DisplayAttributes.fromHeroImage(image))
        sendMenuAnalyticsEvent(image)
    }

    /**
     * Remove the top entry of the back stack immediately
     */
    private fun popBackStackImmediate() {
        try {
            manager.popBackStackImmediate()
        } catch (ise: IllegalStateException) {
            Timber.w(ise, "Could not pop stack immediate")
        }

    }

    /**
     * Pop the fragment stack to the entry whose name matches the argument, if such an entry exists.
     *
     * @param tag The name of the back stack entry to pop to
     * @param inclusive True to also pop the matching entry
     * @return True if a matching entry was found
     */
    private fun popStackToFragment(
        tag: String?,
        inclusive: Boolean
    ): Boolean {
        Timber.d("Popping to fragment:$tag")
        val entryCount = manager.backStackEntryCount
        var success = false
        for (i in 0 until entryCount) {
            val entry = manager.getBackStackEntryAt(i)
            Timber.v("Back stack entry:$entry name:${entry.name}")
            // A null tag never matches, so this method never pops the whole stack the way
            // clearStack does with a null name. It returns false and pops nothing when no entry
            // has the name.
            if (entry.name != null && entry.name == tag) {
                success = true
                break
            }
        }
        if (success) {
            Timber.d("Popping immediately to the:$tag")
            try {
                // A flag of 0 keeps the matching entry on the stack. POP_BACK_STACK_INCLUSIVE
                // removes it as well.
                val popped = manager.popBackStackImmediate(tag, if (inclusive) FragmentManager.POP_BACK_STACK_INCLUSIVE else 0)
                Timber.d("Popped:$popped")
            } catch (t: Throwable) {
                Timber.e(t, "Caught throwable")
            }

            Timber.d("Popped!")
        }
        return success
    }

    private fun popStackToHome() {
        val defaultHomeFragment = if (application.config.configurationOrDefault.isCustomHome)
            TilesFragment::class.java.simpleName
        else
            HeroImagesFragment::class.java.simpleName
        // When a menu item is selected, this pops inclusively to the topmost entry that has the
        // same name as the bottom entry. With one fragment per class on the stack, that empties
        // the stack. Otherwise it pops to the default home fragment's entry, and does nothing if
        // there is no such entry.
        popStackToFragment(if (activity.session.getCurrentHero() != null && manager.backStackEntryCount > 0)
                                manager.getBackStackEntryAt(0).name else
                                    defaultHomeFragment, true)
    }

    /**
     * Track the analytics event for a menu click
     *
     * @param image The hero image which was selected
     */
    private fun sendMenuAnalyticsEvent(image: HeroImage) {
        application.eventTracker.logEventWithParams(AnalyticsTracker.AnalyticsEvent.MENU_CLICKED,
                image.screen.name.lowercase(Locale.ENGLISH))
    }

    /**
     * Show the account update required dialog which switches to the passed registration fragment once accepted.
     *
     * @param fragment The register fragment to be presented after the dialog has been accepted
     */
    private fun showAccountUpdateRequiredDialogInstance(fragment: RegisterFragment) {
        val title = TextHelper.getThemeString(application, R.string.EE_EDIT_ACCOUNT_TITLE_COMPLETE_PROFILE)
        val message = TextHelper.getThemeString(application, R.string.EE_MANDATORY_PROFILE_COMPLETION_MESSAGE)
        val positiveButton = TextHelper.getThemeString(application, R.string.EE_MANDATORY_PROFILE_COMPLETION_YES)

        showSingleChoiceDialog(Refreshable { switchToFragmentReplace(fragment) }, title,
                message, positiveButton, false, true, DialogType.ACCOUNT_UPDATE_REQUIRED)
    }

    private fun showCustomTabsWebView(
        title: String?,
        url: String,
        findButton: Boolean,
        overrideClient: Boolean,
        displayAttributes: DisplayAttributes
    ) {
        val primaryColor: Int = (activity.applicationContext as WhiteLabelApplication)
            .config.configurationOrDefault.sessionHelper.getColour(ThemeHolder.ColorKey.primary)
        val accentColor: Int = (activity.applicationContext as WhiteLabelApplication)
            .config.configurationOrDefault.sessionHelper.getColour(ThemeHolder.ColorKey.accent)

        val params = CustomTabColorSchemeParams.Builder()
            .setToolbarColor(primaryColor)
            .setSecondaryToolbarColor(accentColor)
            .build()
        val customTabsIntent = CustomTabsIntent.Builder()
            .setDefaultColorSchemeParams(params)
            .setShowTitle(title != null)
            .build()

        // A launch that throws falls back to the in-app web view with the same title, URL and
        // flags.
        var success = false
        try {
            customTabsIntent.launchUrl(activity, Uri.parse(url))
            success = true
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to launch custom tab")
        }

        if (!success) {
            showStandardWebView(title, url, findButton, overrideClient, displayAttributes)
        }
    }

    /**
     * Show the account removal alert with the passed callback to be notified of the option which the user has
     * selected on the dialog.
     *
     * @param callback The callback to be notified of approval or cancellation
     */
    private fun showDeleteAccountAlert(callback: LoadCallback) {
        // When the session timer says to skip confirmation, onFailure is invoked directly and no
        // dialog is shown.
        if (application.sessionTimer.shouldSkipConfirmation()) {
            callback.onFailure()
        } else {
            showDialogAlert(callback, R.string.EE_DELETE_ACCOUNT_ALERT_TITLE,
                    R.string.EE_DELETE_ACCOUNT_ALERT_TEXT, R.string.EE_DELETE_ACCOUNT_ALERT_CONFIRMATION_YES,
                    R.string.EE_DELETE_ACCOUNT_ALERT_CONFIRMATION_NO, true)
        }
    }

    private fun showDialogAlert(
        callback: LoadCallback,
        title: Int,
        message: Int,
        positive: Int,
        negative: Int,
        cancellable : Boolean
    ) {
        Timber.d("Showing confirm fragment alert!")
        // The negative text is passed before the positive text, matching the parameter order of
        // showMultipleChoice.
        showMultipleChoiceDialog(callback,
            TextHelper.getThemeString(application, title), TextHelper.getThemeString(application, message),
            TextHelper.getThemeString(application, negative), TextHelper.getThemeString(application, positive),
            cancellable)
    }

    /**
     * Show the logout alert and pass the callback to be notified of the user's choice.
     */
    private fun showLogoutAlert(callback: LoadCallback) {
        if (application.sessionTimer.shouldSkipConfirmation()) {
            callback.onFailure()
        } else {
            showDialogAlert(callback, R.string.EE_SET_PASSWORD_CONFIRM_BUTTON,
                    R.string.EE_MY_ACCOUNT_LOGOUT_CONFIRMATION_MESSAGE,
                    R.string.EE_MY_ACCOUNT_LOGOUT_CONFIRMATION_YES,
                    R.string.EE_EDIT_ACCOUNT_TITLE_CANCEL, true)
        }
    }

    /**
     * Show the loyalty reward confirmation alert and pass the callback to be notified of the user's choice.
     *
     * @param callback The callback to be invoked upon completion of the action
     */
    private fun showLoyaltyRewardConfirmationAlert(callback : LoadCallback) {
        if (application.sessionTimer.shouldSkipConfirmation()) {
            callback.onFailure()
        } else {
            showDialogAlert(callback, R.string.EE_LOYALTY_DETAIL_STAMP_REWARD_CONFIRMATION_TITLE,
                    R.string.EE_LOYALTY_DETAIL_STAMP_REWARD_CONFIRMATION_MESSAGE,
                    R.string.EE_LOYALTY_DETAIL_STAMP_REWARD_CONFIRMATION_YES,
                    R.string.EE_LOYALTY_DETAIL_STAMP_REWARD_CONFIRMATION_NO, true)
        }
    }

    /**
     * A helper method to display a multiple choice dialog to the user.
     *
     * @param callback The callback to be notified of the user's clicked button
     * @param title The title text of the dialog to be presented
     * @param message The message text for the dialog
     * @param negativeButton The negative button text for the dialog
     * @param positiveButton The positive button text for the dialog
     */
    private fun showMultipleChoiceDialog(
        callback: LoadCallback, title: String, message: String,
        negativeButton: String, positiveButton: String, canceled: Boolean
    ) {
        showMultipleChoiceDialog(callback, title, message, negativeButton, positiveButton, canceled, null)
    }

    private fun showMultipleChoiceDialog(callback: LoadCallback, title: String, message: String,
            negativeButton: String, positiveButton: String, cancellable : Boolean, type: String?) {

        dialogManager.showDialog(callback, title, message, negativeButton,
                    positiveButton, cancellable, type)
    }

    /**
     * Open the location of the site in a maps application, if one is installed.
     *
     * @param site The site which should be shown in the maps application
     */
    private fun showNavigateToSite(site: Site) {
        val resource = Displayable.fromObject(site)
        application.eventTracker.logEvent(AnalyticsTracker.AnalyticsEvent.NAVIGATE, resource)
        site.location?.let {
            val packageManager = application.packageManager
            val locationTag = if(resource != null) "(${resource.name})" else ""
            // For example, a site at -33.86, 151.2 named Cafe gives
            // geo:-33.86,151.2?q=-33.86,151.2(Cafe). A site without a location still sends the
            // NAVIGATE event but opens nothing.
            val locationUri = Uri.parse("geo:${it.latitude},${it.longitude}?q=${it.latitude},${it.longitude}$locationTag")
            val mapIntent = Intent(Intent.ACTION_VIEW, locationUri)
            val list = packageManager.queryIntentActivities(mapIntent, PackageManager.MATCH_DEFAULT_ONLY)
            // When no maps app can handle the intent, nothing happens and the user gets no
            // message.
            if (list.isNotEmpty()) {
                activity.startActivity(mapIntent)
            }
        }
    }

    /**
     * Show a pdf document by starting a view intent. If no application can handle it an alert asks the user to
     * install a pdf viewer.
     *
     * @param linkToOpen The url of the pdf file to be displayed
     */
    private fun showPdf(linkToOpen: String) {
        Timber.d("PDF URL: $linkToOpen")
        try {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(linkToOpen))
            // A missing viewer shows an alert, while any other failure, such as a bad URI, is
            // logged and shown as a toast.
            try {
                activity.startActivity(browserIntent)
            } catch (e: ActivityNotFoundException) {
                showAlert("Error", "Please install PDF viewer application to access this content", "Dismiss")
            }
        } catch (e: Exception) {
            Timber.e(e, "Could not show pdf")
            UiUtils.showMessage("PDF rendering failed", application.applicationContext)
        }
    }

    /**
     * Show the page in the in-app web view fragment.
     *
     * @param title The title of the web view
     * @param url The url to be presented in the web view
     */
    private fun showStandardWebView(
        title: String?,
        url: String?,
        displayLogo: Boolean?,
        fullscreen: Boolean?,
        displayAttributes: DisplayAttributes
    ) {
        val fragment: Fragment = WebPageFragment()
        val arguments = Bundle()
        // Null values are left out of the bundle instead of being stored as nulls.
        if (title != null) {
            arguments.putString(WebPageFragment.argumentKey(1), title)
        }
        if (url != null) {
            arguments.putString(WebPageFragment.argumentKey(2), url)
        }
        if (displayLogo != null) {
            arguments.putBoolean(WebPageFragment.argumentKey(4), displayLogo)
        }
        if (fullscreen != null) {
            arguments.putBoolean(WebPageFragment.argumentKey(5), fullscreen)
        }
        arguments.putParcelable(WebPageFragment.argumentKey(6), displayAttributes)
        fragment.arguments = arguments
        // Overlay attributes add the web view above the current screen, and all others replace the
        // main container.
        switchToFragment(fragment, !displayAttributes.useBottomSheetBehavior, false)
    }

    /**
     * Presents a web page either in a custom tab, when the display attributes ask for a browser tab, or in the
     * in-app web view.
     */
    private fun showWebView(
        title: String?,
        url: String,
        displayLogo: Boolean,
        fullscreen: Boolean,
        displayAttributes: DisplayAttributes?
    ) {
        if(displayAttributes != null && displayAttributes.useBrowserTab) {
            showCustomTabsWebView(title, url, displayLogo, fullscreen, displayAttributes)
        } else {
            // A null displayAttributes reaches the !! and throws a NullPointerException, so
            // callers must pass attributes even though the parameter is nullable.
            showStandardWebView(title, url, displayLogo, fullscreen, displayAttributes!!)
        }
    }

    /**
     * Select the account menu item and show the passed fragment.
     */
    private fun switchAccountCheckLoginReplace(fragment: Fragment) {
        updateMenuForAccount()
        switchToFragmentReplace(fragment)
    }

    private fun switchCheckWalletReplace(fragment: Fragment, displayAttributes: DisplayAttributes) {

        // Set the unread count as read when the my stuff fragment is shown
        if (application.preferences.areAllChannelsEnabled()) {
            application.updateUnreadWithPush(0)
        } else {
            application.updateUnreadWithoutPush(0)
            application.preferences.setUnreadWalletCountPushDisabled(0)
        }

        if (application.consumer != null) {
            switchToFragmentReplace(fragment)
        } else {
            switchToEmptyWallet(displayAttributes)
        }
    }

    /**
     * Show the app store either through the market app and falling back to the play url for the app
     *
     * @param context The context to use for launching the intent
     */
    fun switchToAppStore(context: Context) {
        // The market scheme is tried first. Its Play Store web fallback is not guarded, so it
        // throws if nothing can open https either.
        val packageName: String = VersionUtils.getWhiteLabelAppFromContext(context).packageName
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (anfe: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    /**
     * Switch from the currently shown fragment into the browse fragment.
     */
    private fun switchToBrowse(displayAttributes: DisplayAttributes) {
        val fragment: Fragment = BrowseTabFragment()
        val bundle = Bundle()
        bundle.putParcelable(BrowseTabFragment.DISPLAY_ATTRIBUTES_KEY, displayAttributes)
        fragment.arguments = bundle
        switchToFragmentReplace(fragment)
    }

    /**
     * Show the empty wallet fragment.
     */
    private fun switchToEmptyWallet(displayAttributes: DisplayAttributes) {
        val fragment = EmptyWalletFragment()
        val bundle = fragment.arguments.orEmpty()
        bundle.putParcelable(EmptyWalletFragment.ATTRIBUTES_KEY, displayAttributes)
        fragment.arguments = bundle
        switchToFragmentReplace(fragment)
    }

    /**
     * Show a fragment, tagged and added to the back stack with its class name.
     *
     * @param fragment The fragment to be shown
     * @param replace True to replace the main container, false to add the fragment to the added fragment container
     * @param keepHistory True to resume an existing entry of the same fragment from the back stack
     * @param transitions True to set up the fade transitions when replacing
     */
    private fun switchToFragment(fragment: Fragment, replace: Boolean, keepHistory: Boolean, transitions: Boolean = true) {
        Timber.i("Switching to fragment:" + fragment.javaClass.simpleName + " replace:" + replace + " resume if exists:" + keepHistory)
        try {
            val tag = fragment.javaClass.simpleName
            if(keepHistory) {
                val backStackEntryCount = manager.backStackEntryCount
                var lastTag: String? = null
                var resumed = false
                for (i in 0 until backStackEntryCount) {
                    val currTag = manager.getBackStackEntryAt(i).name
                    if(tag == currTag) {
                        resumed = true
                    }
                    lastTag = currTag
                }
                // A fragment counts as resumed when its class name appears anywhere on the back
                // stack, but the switch is skipped only when that entry is also the top one (or
                // the only one) and RegisterFragment.restoreState is false. For example, with the
                // stack [HeroImagesFragment, BrowseTabFragment, SiteDetailFragment], asking for
                // SiteDetailFragment returns here and nothing changes. Asking for
                // BrowseTabFragment pops to it inclusively, leaving [HeroImagesFragment], and then
                // pushes a new BrowseTabFragment.
                val fragmentResumeOnly = (resumed && (backStackEntryCount == 1 || tag == lastTag) && !RegisterFragment.restoreState)
                if (fragmentResumeOnly) {
                    // The fragment is already the last item in the stack, so no pops or transitions are needed
                    Timber.v("Back stack has selection as last item, not making a transition")
                    return
                } else if(resumed && backStackEntryCount > 1) {
                    Timber.v("Popping stack to : %s inclusive! (count: %s)", tag, backStackEntryCount)
                    // popBackStack is queued rather than run at once, so the count logged below
                    // can still show the stack before the pop. The pop runs before the commit
                    // further down because the fragment manager executes queued operations in
                    // order.
                    manager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
            }
            Timber.v("Stack after popping count:" + manager.backStackEntryCount)
            val FT = manager.beginTransaction()
            FT.setReorderingAllowed(true)
            if(transitions && replace) {
                Timber.v("Setting transitions...")
                try {
                    // The zero pop animations mean that going back shows no fade.
                    FT.setCustomAnimations(R.anim.custom_fade_in, R.anim.custom_fade_out, 0, 0)
                    fragment.allowEnterTransitionOverlap = true
                    fragment.allowReturnTransitionOverlap = true
                    fragment.sharedElementEnterTransition = activity.getListExpandTransition()
                } catch (ex: Exception) {
                    Timber.e("Exception caught while setting up transitions: $ex")
                }
            }
            if(replace) {
                // Replacing uses the main container, while adding stacks the fragment in the
                // separate added container above it.
                FT.replace(R.id.fragment_container, fragment, tag)
            } else {
                FT.add(R.id.added_fragment_container, fragment, tag)
            }
            // Every entry is named with the fragment's simple class name. popStackToFragment,
            // popStackToHome and the resume check above all find entries by that name, so a
            // fragment class has at most one identity on the stack.
            FT.addToBackStack(tag)
            FT.commit()
        } catch (ise: IllegalStateException) {
            Timber.w(ise, "Failed to switch to fragment due to illegal state")
        }

    }

    /**
     * Show the specified fragment in the main container, resuming an existing back stack entry of it if possible.
     *
     * @param fragment The fragment to be displayed to the user
     */
    fun switchToFragmentReplace(fragment: Fragment) {
        switchToFragment(fragment, true, true, true)
    }

    private fun switchToFragmentReplace(fragment: Fragment, transitions: Boolean) {
        switchToFragment(fragment, true, true, transitions)
    }

    /**
     * Show the invite screen.
     *
     * @param displayAttributes The display attributes for the invite screen
     */
    private fun switchToInvite(displayAttributes: DisplayAttributes) {
        val fragment = InviteFragment()
        val bundle = fragment.arguments.orEmpty()
        bundle.putParcelable(fragment.displayAttributesKey, displayAttributes)
        fragment.arguments = bundle
        switchToFragmentReplace(fragment)
    }

    private fun switchToInvite() {
        switchToInvite(DisplayAttributes.hiddenPreset())
    }

    /**
     * Show the my stuff screen to the user.
     *
     * @param displayAttributes The display attributes for the my stuff fragment
     */
    private fun switchToMyStuff(displayAttributes: DisplayAttributes) {
        if(!displayAttributes.hasMenu) {
            updateMenuForWallet()
        }
        val fragment: Fragment = MyStuffFragment()
        val bundle = Bundle()
        bundle.putSerializable(MyStuffFragment.TYPE_CLASS_KEY, Any::class.java)
        bundle.putString(MyStuffFragment.TOKEN_KEY, null)
        bundle.putParcelable(MyStuffFragment.DISPLAY_ATTRIBUTES_KEY, displayAttributes)
        fragment.arguments = bundle
        switchCheckWalletReplace(fragment, displayAttributes)
    }

    /**
     * Show the detail screen which fits the type of the resource: loyalty, offer or site.
     */
    private fun switchToBranovanResourceDisplayableDetail(resource: Displayable, origin: String?,
                                                        displayAttributes: DisplayAttributes) {
        // The item is cast to LoyaltyScheme, so a loyalty resource must carry one. Resources that
        // are not loyalty, offer or site are ignored.
        if(resource.isLoyaltyScheme) {
            val scheme : LoyaltyScheme = resource.item as LoyaltyScheme
            if(scheme.type == LoyaltyScheme.Type.POINT) {
                switchToFragmentReplace(LoyaltyFragment.newInstance(resource, null, displayAttributes))
            } else {
                switchToFragmentReplace(LoyaltyDetailFragment.newInstance(resource, null, displayAttributes))
            }
        } else if(resource.isOffer) {
            switchToFragmentReplace(OfferDetailFragment.newInstance(resource, origin, null, displayAttributes))
        } else if(resource.isSite) {
            switchToSiteDetail(resource, null, false, false, displayAttributes)
        }
    }

    /**
     * Show the site detail fragment for the site which has been selected.
     *
     * @param resource The screen resource for the site
     * @param displayAttributes the display attributes for the mode of display of the fragment
     */
    private fun switchToSiteDetail(resource: Displayable, originType: String?,
                                   locationFragment: Boolean, openingHours: Boolean,
                                   displayAttributes: DisplayAttributes) {
        val fragment: Fragment? = if(resource.isSite){
            val f: Fragment = SiteDetailFragment()
            val b = Bundle()
            val resourceBundle = DisplayableBundler.toBundle(resource)
            b.putBundle(SiteDetailFragment.siteKey, resourceBundle)
            b.putString(SiteDetailFragment.barcodeKey, originType)
            b.putBoolean(SiteDetailFragment.selectKey, locationFragment)
            b.putBoolean(SiteDetailFragment.slidingFormatKey, openingHours)
            b.putParcelable(SiteDetailFragment.displayAttributesKey, displayAttributes)
            f.arguments = b
            f
        } else {
            null
        }

        // The resource must be a site. Any other resource leaves the fragment null, and the !!
        // throws.
        switchToFragment(fragment!!, !displayAttributes.useBottomSheetBehavior, true)
    }

    /**
     * Switch to the site locator fragment for showing map locations of the sites.
     */
    private fun switchToSiteLocator(displayAttributes: DisplayAttributes) {
        if(!displayAttributes.hasMenu) {
            updateMenuForMap()
        }
        val fragment: Fragment = SiteLocatorFragment()
        val bundle = Bundle()
        bundle.putString(SiteLocatorFragment.savedMarkerSiteKey, null)
        bundle.putParcelable(SiteLocatorFragment.displayAttributesKey, displayAttributes)
        fragment.arguments = bundle
        switchToFragment(fragment, true, true)
    }

    /**
     * Switch to the tiled home layout when custom home is configured, otherwise to the hero images fragment.
     */
    private fun switchToTiles() {
        if(application.appSettings.isCustomHome) {
            val fragment = TilesFragment()
            val fragArgs = fragment.arguments.orEmpty()
            fragArgs.putParcelable(fragment.displayAttributesKey, DisplayAttributes.sitesPreset())
            fragment.arguments = fragArgs
            switchToFragmentReplace(fragment)
        } else {
            val fragment: Fragment = HeroImagesFragment()
            val fragArgs = fragment.arguments.orEmpty()
            fragArgs.putParcelable(HeroImagesFragment.DISP_ATTRIBUTES_KEY, DisplayAttributes.sitesPreset())
            fragment.arguments = fragArgs
            switchToFragmentReplace(fragment)
        }
    }

    /**
     * Set the site as the favorite site within the consumer attributes, or remove it when the site is null, and
     * send the updated consumer.
     *
     * @param site the site to be set as favorite or null to remove it
     */
    private fun updateFavoriteSite(site: Site?) {
        // A consumer must be logged in, because its attributes are read without a null check. When
        // they exist, the attribute map is changed in place.
        val consumer = application.consumer!!
        val builder = Consumer.Builder(consumer)
        val attr: MutableMap<String, String> =
            if (consumer.attributes != null) consumer.attributes else HashMap()
        if (site == null) {
            // site and siteName are always set or removed together.
            attr.remove("site")
            attr.remove("siteName")
        } else {
            attr["site"] = site.siteKey
            attr["siteName"] = site.name
        }
        builder.setAttributes(attr)
        application.sdk.updateConsumer(application.regionUpdateListener, builder.build())
    }

    /**
     * A hero key is matched against hero images first and then against menu images. popBackStack
     * is queued, so the forward or menu click is queued after the removal of the top entry.
     */
    override fun onRegisterUpdateContinueWithHero(heroKey: String?, displayAttributes: DisplayAttributes) {
        popBackStack()
        for(h in application.config.heroImages) {
            if(heroKey == h.heroImageKey) {
                screenResourceForwardingHandler!!.forwardHeroImage(h, displayAttributes)
                return
            }
        }
        for(c in application.config.menuImages) {
            if(heroKey == c.heroImageKey) {
                activity.session.setSelectedKey(heroKey)
                // Passing false skips the data collection check, because this call follows a
                // submitted collection form whose afterSubmit was this hero key.
                onMenuClick(c, false)
                break
            }
        }
    }

    /**
     * Show the detail pager for the resource which was selected in the browse tab.
     *
     * @param resource The screen resource which was selected by the user
     * @param view The view used for the shared element transition
     */
    override fun onBrowseTabItemClicked(resource: Displayable, view: View, s: String?) {
        // The transition name is passed only where shared element transitions are supported.
        val image = if(VersionUtils.isSdkAtLeastLollipop()) view.transitionName else null
        val transactionId = getTransactionId(resource)
        switchToFragmentReplace(DetailPagerFragment.newInstance(resource.key, transactionId, s,
            image, false, DisplayAttributes.hiddenPreset()))
    }

    fun getTransactionId(resource: Displayable): String? {
        // Only offers carry a transaction id; every other resource gets null.
        return if(resource.isOffer) (resource.item as Offer).transactionId else null
    }

    override fun onEmptyWalletGoToWelcomeClicked(display: DisplayAttributes?) {
        showWelcome(display!!.hasMenu)
    }

    /**
     * Handle the completion of google sign in. Either switches to the registration continuation or shows home.
     *
     * @param consumer The consumer logged in with google
     */
    override fun onGoogleSignInComplete(consumer: Consumer?) {
        Timber.d("onLoginGoogleLoginComplete in navigator")
        if (application.isLoginAtStartup) {
            clearStack()
        }

        Timber.d("Switching")
        val showContinuation = RegisterFragment.shouldShowContinuation(consumer,
            application.config.configurationOrDefault)

        Timber.d("Should show continuation: %s", showContinuation)
        if (showContinuation) {
            // apply writes asynchronously, but the in-memory preference is updated immediately.
            application.preferences.preferences.edit().putBoolean(AppPreferences.googleRegistrationKey, true).apply()
            switchToFragmentReplace(RegisterFragment.newGoogleInstance(consumer, false))
        } else {
            application.preferences.clearGoogleRegistration()
            application.onSdkReset()
            showHome(true)
            application.preferences.setGoogleUser(true)
        }
    }

    override fun onHeroClicked(image: HeroImage, view: View) {
        // On the QA server, the image with this key is forced to open in a browser tab. The cast
        // throws ClassCastException if the image is not a HeroImageResource.
        if (application.isQaServer && "7c164fca415649cd97f919870de49cdd" == image.heroImageKey) {
            (image as HeroImageResource).displayMode = HeroImageDisplayMode.BROWSER_TAB
        }

        val forwardedImage = if(image.screen == HeroImageScreen.MENUBAR)
            HeroImageUtils.findHeroImageByKey(application.config, image.resource)
        else
            HeroImageUtils.findHeroImage(application.config, image.screen, image.resource)

        // When the image maps to a configured menu or screen image, only the menu selection
        // changes. This method makes no fragment transaction and sends no analytics in that case.
        if (forwardedImage != null) {
            activity.session.openHeroMenu(forwardedImage)
        } else {
            val inappWebviews =
                application.config.configurationOrDefault.configuration.getBoolean("fullScreenWebViews", false)

            val webScreen = image.screen == HeroImageScreen.WEB || image.screen == HeroImageScreen.FACEBOOK ||
                    image.screen == HeroImageScreen.TWITTER
            // Kotlin binds && tighter than ||, so this reads (not a web screen, or no mode, or
            // FULL_SCREEN, or DEFAULT with fullScreenWebViews) and not SHOW_MENU. So a MAP image
            // with no mode is full screen. A WEB image with DEFAULT is full screen only when the
            // fullScreenWebViews property is true. Any SHOW_MENU image is not full screen.
            val fullScreen: Boolean =
                (!webScreen || image.displayMode == null || image.displayMode == HeroImageDisplayMode.FULL_SCREEN ||
                        image.displayMode == HeroImageDisplayMode.DEFAULT && inappWebviews) &&
                        image.displayMode != HeroImageDisplayMode.SHOW_MENU
            val showMenu = image.displayMode == HeroImageDisplayMode.SHOW_MENU

            // The third argument is false only for a WEB, TWITTER or FACEBOOK screen in WINDOWED
            // or SHOW_MENU mode. For example, WEB with WINDOWED gives (false, true, false, ...),
            // while MAP with WINDOWED gives (true, true, true, ...).
            val displayAttributes = DisplayAttributes(
                    isFullScreen = fullScreen,
                    hasToolbar = image.displayMode == HeroImageDisplayMode.WINDOWED,
                    hasCloseButton = image.displayMode != HeroImageDisplayMode.WINDOWED &&
                            image.displayMode != HeroImageDisplayMode.SHOW_MENU ||
                            image.screen != HeroImageScreen.WEB &&
                            image.screen != HeroImageScreen.TWITTER &&
                            image.screen != HeroImageScreen.FACEBOOK,
                    hasMenu = showMenu, useBottomSheetBehavior = false, bottomSheetRatio = 0.0f,
                    peakHeight = null, shouldShowPullTab = false, bottomSheetModal = false,
                    useBrowserTab = image.displayMode == HeroImageDisplayMode.BROWSER_TAB)

            // Data collection takes priority over forwarding. The early return also skips the
            // analytics event below.
            if (shouldHandleDataCollection(image)) {
                handleDataCollection(image, displayAttributes)
                return
            }

            // A failed forward is only logged, and the hero analytics event is still sent.
            if(!onHandleHeroClicked(image, displayAttributes)) {
                Timber.w("does not seem to have been able to handle hero forwarding, progress disable")
            }

            val roundedImage = application.eventTracker
            val bundle = Bundle()
            val item =  Bundle()

            item.putString("item_id", image.heroImageKey)
            if (image.screen != null) {
                item.putString("item_name", image.screen.name)
            }
            item.putString("item_category", "HomePageTiles")
            bundle.putAll(item)

            // The same bundle goes to both event loggers. It goes to the extra tracker only when
            // one is configured, and the cast requires that tracker to be a TrackingClient.
            roundedImage.getFirebaseAnalytics().logEvent("ee_hero", bundle)
            roundedImage.getAppEventsLogger().logEvent("ee_hero", bundle)

            val extraTracker = roundedImage.externalListener
            if (extraTracker != null) {
                (extraTracker as TrackingClient).trackEvent("ee_hero", bundle)
            }
        }
    }

    fun shouldHandleDataCollection(image: HeroImage): Boolean {
        val settings: HeroImageSettings? = image.settings
        if(settings != null && image.settings.dataCapture != null) {
            if(Arrays.asList(HeroImageScreen.WEB, HeroImageScreen.TWITTER, HeroImageScreen.FACEBOOK).contains(image.screen)) {
                // For web-type screens the form is shown only while appSettings does not contain
                // the image and the web view cache has no entry for its resource. Every other
                // screen with a data capture always asks.
                return !activity.session.isHeroSelected(image) && (application.webViewCache.getCachedView(image.resource) == null)
            }
            return true
        }
        return false
    }

    /**
     * Ask the user to confirm the cancellation of an invite
     *
     * @param invite The invite to be cancelled
     * @param callback The callback to be notified of the user's choice
     */
    override fun onInviteCancelClicked(invite: Invite?, callback: LoadCallback?) {
        val title = TextHelper.getThemeString(application, R.string.EE_INVITE_DELETE_ALERT_TITLE)
        val message = String.format(TextHelper.getThemeString(application, R.string.EE_INVITE_DELETE_ALERT_TEXT), invite!!.name)
        val negative = TextHelper.getThemeString(application, R.string.EE_INVITE_DELETE_ALERT_BUTTON_NEG)
        val positive = TextHelper.getThemeString(application, R.string.EE_INVITE_DELETE_ALERT_BUTTON_POS)

        showMultipleChoiceDialog(callback!!, title, message, negative, positive, true)
    }

    /**
     * Handle the login flow of a user who has logged in from the welcome screen
     */
    override fun onLoginComplete() {
        // At startup login, the stack is cleared and the menu is refreshed before the SDK is
        // reset. showHome comes before activity.onLoginCompleted in both cases.
        if (application.isLoginAtStartup) {
            clearStack()
            activity.refreshMenu()
            application.onSdkReset()
        } else {
            application.onSdkReset()
        }

        showHome(true)
        activity.onLoginCompleted()
    }

    /**
     * Open the password reset fragment as a sheet of 70% of the screen
     */
    override fun onLoginForgotPasswordClicked() {
        val height = collapsedSheetHeight()

        // This is a sheet of 70% of the screen with the collapsed height from
        // collapsedSheetHeight. It is added above the current screen rather than replacing it.
        val displayAttributes = DisplayAttributes(isFullScreen = true, hasToolbar = false, hasCloseButton = false, hasSites = false,
            useBottomSheetBehavior = true, bottomSheetRatio = 0.70f, peakHeight = height, shouldShowPullTab = true,
            bottomSheetModal = false, useBrowserTab = false)
        val fragment = PasswordResetScreen()
        val fragmentArgs = Bundle()
        fragmentArgs.putParcelable(PasswordResetScreen.ARG_DISPLAY_ATTRIBUTES, displayAttributes)
        fragment.arguments = fragmentArgs
        switchToFragment(fragment, false, true)
    }

    override fun onLoyaltyDetailBranovanResourceSiteDisplayableClicked(resource: Displayable) {
        val attributes = DisplayAttributes.menu(0.7f, true, collapsedSheetHeight(), true)
        switchToBranovanResourceDisplayableDetail(resource, null, attributes)
    }

    /**
     * Handle a menu item being clicked.
     *
     * @param image The hero image of the menu item
     * @return True if the click was intercepted by a verification, login or data collection step, false otherwise
     */
    override fun onMenuClick(image: HeroImage): Boolean {
        return onMenuClick(image, true)
    }

    /**
     * The checks run in a fixed order: email verification, SMS verification, identity login, data
     * collection, and then screen routing. Any check that intercepts the click returns true before
     * routing.
     */
    fun onMenuClick(image: HeroImage, canHandleDataCollection: Boolean): Boolean {
        val consumer = application.consumer
        // A missing consumer counts as unverified, so the verification prompt is shown instead of
        // the screen.
        if (image.verificationMethod == HeroImage.HeroVerificationMethod.EMAIL && !(consumer?.emailVerified
                ?: false)) {
            UiUtils.showVerifyUserDialog(true, this, application, getCurrentFragment()!!,
                    application.sdk, mVerifyUserListener
            )

            return true
        }

        if (image.verificationMethod == HeroImage.HeroVerificationMethod.SMS && !(consumer?.smsVerified
                ?: false)) {
            UiUtils.showVerifyUserDialog(false, this, application, getCurrentFragment()!!,
                    application.sdk, mVerifyUserListener)

            return true
        }

        if (application.config.configurationOrDefault.identityServiceType == 2) {
            if (activity.azureAuthHelper.hasClientId()) {
                // In login mode 2 with identity login available, the account item starts identity
                // login when no consumer is logged in.
                if (image.screen === HeroImageScreen.ACCOUNT && consumer == null) {
                    activity.azureAuthHelper.acquireToken(LoginCallbacks.createCallback(application, this))
                    return true
                }
            }
        }

        // canHandleDataCollection is false when continuing after a submitted data collection form,
        // so the same form is not shown again.
        if (canHandleDataCollection && shouldHandleDataCollection(image)) {
            handleDataCollection(image, DisplayAttributes.fromHeroImage(image))
            return true
        }

        when (image.screen) {
            HeroImageScreen.ACCOUNT -> {
                onAccountMenuItemClicked(image)
            }
            HeroImageScreen.HOME -> {
                onHomeMenuItemClicked(image)
            }
            HeroImageScreen.MAP -> {
                onMapMenuItemClicked(image)
            }
            HeroImageScreen.WALLET -> {
                onWalletMenuItemClicked(image)
            }
            HeroImageScreen.BROWSE, HeroImageScreen.TAG -> {
                onBrowseMenuItemClicked(image)
            }
            HeroImageScreen.BARCODE, HeroImageScreen.FACEBOOK, HeroImageScreen.TWITTER, HeroImageScreen.WEB, HeroImageScreen.LOCATION, HeroImageScreen.LOYALTY, HeroImageScreen.MEMBERSHIP, HeroImageScreen.OFFER, HeroImageScreen.POINT, HeroImageScreen.PROMOTION, HeroImageScreen.RECHARGE, HeroImageScreen.BARTAB, HeroImageScreen.PAYATTABLE -> {
                val displayAttributes: DisplayAttributes = DisplayAttributes.fromHeroImage(image)
                onHandleHeroClicked(image, displayAttributes)
            }
            HeroImageScreen.EMAIL_VERIFICATION, HeroImageScreen.VERIFICATION, HeroImageScreen.RESET_PASSWORD, HeroImageScreen.HERO, HeroImageScreen.INVITE -> {
                onInviteMenuItemClicked(image)
            }
            HeroImageScreen.MENUBAR -> {
                // The escaped dollar keeps this log text literal, so no value is interpolated.
                Timber.d("\$menuItem.screen.name option not supported")
            }
            else -> {
            }
        }

        return false
    }

    /**
     * Show the detail pager for the wallet item which was clicked in the my stuff fragment.
     *
     * @param resource The screen resource which has been clicked upon by the user
     */
    override fun onMyStuffItemClicked(resource: Displayable, view: View) {
        val image = if(VersionUtils.isSdkAtLeastLollipop()) view.transitionName else null
        val transactionId = getTransactionId(resource)
        switchToFragmentReplace(DetailPagerFragment.newInstance(resource.key, transactionId,
            null, image, true, DisplayAttributes.hiddenPreset()))
    }

    override fun onOfferDetailBranovanResourceDisplayableClicked(offer: Offer?, resource: Displayable) {
        val attributes = DisplayAttributes.menu(0.7f, true, collapsedSheetHeight(), true)
        switchToBranovanResourceDisplayableDetail(resource, null, attributes)
    }

    /**
     * Handle the registration screen having been cancelled by the user
     */
    override fun onRegisterCancelClicked() {
        // If this is a login at startup, then go the the welcome screen from home
        if (application.isLoginAtStartup) {
            popStackToHome()
            showWelcome(true)
        } else {
            showHome(true)
        }
    }

    override fun onRegisterComplete() {
        if (application.isLoginAtStartup) {
            clearStack()
            activity.refreshMenu()
        }
        showHome(true)
    }

    override fun onRegisterFacebookLoginComplete() {
        if (application.isLoginAtStartup) {
            activity.refreshMenu()
            clearStack()
        }
        showHome(true)
    }

    override fun onRegisterLogoutComplete() {
        Timber.d("on register logout complete!")
        if (application.isLoginAtStartup) {
            activity.onLogout()
            popStackToHome()
            showWelcome(true)
        } else {
            showHome(true)
        }
    }

    /**
     * Show the privacy policy from the registration screen, falling back to the bundled page when no url is configured
     */
    override fun onRegisterPrivacyPolicyClicked() {
        val title = TextHelper.getThemeString(application, R.string.EE_PRIVACY_TITLE)
        val url = application.config.configurationOrDefault.privacy
        // An empty or missing privacy URL falls back to the page bundled in the app's assets.
        showWebView(title, if (url == null || url.isEmpty()) "file:///android_asset/privacy.html" else url, false, false, DisplayAttributes.hiddenPreset())
    }

    /**
     * Show the terms and conditions from the registration screen, falling back to the bundled page when no url is
     * configured
     */
    override fun onRegisterTermsAndConditionsClicked() {
        val title = TextHelper.getThemeString(application, R.string.EE_TS_AND_CS_TITLE)
        val url = application.config.configurationOrDefault.termsAndConditions
        showWebView(title, if (url == null || url.isEmpty()) "file:///android_asset/terms_and_conditions.html" else url, false, false, DisplayAttributes.hiddenPreset())
    }

    override fun onLoyaltyDetailSaveClicked(scheme: LoyaltyScheme) {
    }

    /**
     * Ask the user to confirm collecting a loyalty reward.
     *
     * @param scheme The loyalty scheme that was presented on the screen
     * @param tier The reward tier to be collected
     * @param callback The callback to receive the user's choice
     */
    override fun onLoyaltyDetailCollectLoyaltyRewardClicked(scheme: LoyaltyScheme, tier: RewardTier, callback: LoadCallback) {
        showLoyaltyRewardConfirmationAlert(callback)
    }

    override fun onSiteLocatorSiteDetailClicked(site: Site?, locationsFragment: Boolean) {
        val height = collapsedSheetHeight()
        val attr = DisplayAttributes.menu(0.4f, false, height)
        val fragArgs = Displayable.fromObject(site)
        switchToSiteDetail(fragArgs, null, false, locationsFragment, attr)
    }

    override fun onSiteDetailDescriptionHeightObtained(height: Float) {
        Timber.d("onSiteDetailDescriptionHeightObtained, height: $height")
        Timber.d("Looking for fragment: ${SiteLocatorFragment::class.java.simpleName}")
        // This lookup works because switchToFragment tags each fragment with its simple class
        // name.
        val siteLocatorFragment = manager.findFragmentByTag(SiteLocatorFragment::class.java.simpleName)
        Timber.e("Found site locator fragment: $siteLocatorFragment fragments count:${manager.backStackEntryCount}")
        for (i in 0 until manager.backStackEntryCount) {
            val name = manager.getBackStackEntryAt(i).name
            Timber.d(" OMG Entry: $name")
        }
        if(siteLocatorFragment != null) {
            Timber.e(" OMG Communicating site detail description height!")
            Timber.d("onSiteDetailDescription height obtained: %s", height)
        }
    }

    override fun onFacebookLoginConfirmed() {
        showHome(true)
    }


    /**
     * Handle the completion of google login when the consumer device is not allowed. This mimics the functionality
     * of [onLoginConfirmConsumerDeviceNotAllowed]
     */
    override fun onGoogleSignInConfirmConsumerDeviceNotAllowed() {
        onLoginConfirmConsumerDeviceNotAllowed()
    }


    /**
     * Show an alert that the login failed because the device is not allowed
     */
    override fun onLoginConfirmConsumerDeviceNotAllowed() {
        showAlert(R.string.EE_LOGIN_CONFIRM_TITLE_FAILED, R.string.EE_DEVICE_OWNERSHIP_FAILED_NOT_ALLOWED_DESCRIPTION, R.string.EE_PUSH_DIALOG_DISMISS_MESSAGE)
    }

    /**
     * Show the not logged in dialog when there is no consumer.
     *
     * @return True if a consumer is logged in
     */
    override fun onScreenResourceForwardingToFlypayIfLoggedIn(): Boolean {
        // This returns true only when a consumer is logged in; otherwise the login prompt is shown
        // and false is returned.
        if (application.consumer == null) {
            showNotLoggedInDialog(notLoggedInDialogListener, R.string.EE_LOGIN_CHECK_MESSAGE)
        }
        return application.consumer != null
    }

    override fun onOfferDetailDeleteClicked(offer: Offer) {
    }

    /**
     * Navigate to the browse fragment searching for the passed text
     *
     * @param text The text to search for
     */
    override fun executeSearch(text: String) {
        val fragment = BrowseTabFragment()
        val args = Bundle()
        args.putString("searchText", text)
        fragment.arguments = args
        // Because keepHistory is true, when a BrowseTabFragment is already the top entry no new
        // fragment is pushed and this text is not delivered by this call.
        switchToFragment(fragment = fragment, replace = true, keepHistory = true)
    }

    override fun onBrowseTabDeleteClicked(resource: Displayable) {

    }

    override fun onBrowseTabSaveClicked(resource: Displayable) {

    }

    override fun onOfferDetailSaveClicked(offer: Offer?) {
    }

    override fun onMyStuffItemDeleteClicked(resource: Displayable) {
    }

    /**
     * Obtain the fragment shown in the main container.
     *
     * @return The fragment in the main container if it is a [BaseFragment], null otherwise
     */
    fun getCurrentFragment(): BaseFragment? {
        val fragment = manager.findFragmentById(R.id.fragment_container)
        return if (fragment is BaseFragment) fragment else null
    }

    /**
     * Hide the progress of the current fragment through the [BaseFragment]
     */
    override fun hideProgress() {
        val base = getCurrentFragment()
        base?.hideProgress()
        // The login buttons are enabled again when progress ends, so a failed attempt can be
        // retried.
        if (base is LoginFragment) {
            base.loginButton.isEnabled = true
            base.facebookLoginButton.isEnabled = true
        }
    }

    fun onPromotionFragmentShowNotLoggedInDialog(listener: LoadCallback) {
        showNotLoggedInDialog(listener, R.string.EE_LOGIN_CHECK_MESSAGE)
    }

    /**
     * Redeem the scanned data and, on success, add the wallet items and forward the returned action
     *
     * @param data The data read by the barcode scanner fragment
     */
    override fun onBarcodeScanResult(data: String) {
        val redemption = Redemption(data)
        application.sdk.redeem(object : UiMessageListener<RedemptionResultMessage?>() {
            override fun onMessageReceived(m: RedemptionResultMessage?) {
                // A null message throws at the !!. Success requires both the SUCCESS type and a
                // non-null result; anything else shows the general failure message.
                val redemptionResult = m!!.redemptionResult
                if (m.type == RedemptionResultMessage.Type.SUCCESS && redemptionResult != null) {
                    val wallet = DisplayableMapper.toDisplayables(redemptionResult.wallet)
                    // The wallet items are added to the config before the action is forwarded, so
                    // the config already contains them when the forwarded screen opens.
                    for (item in wallet) {
                        val config = application.config
                        config.addMyStuffFirst(item)
                    }
                    redemptionResult.action?.apply {
                        // A missing action resource becomes an empty string, and the copy marks
                        // the push as already forwarded.
                        screenResourceForwardingHandler!!.forwardHolder(PushHolder(screen = screen,
                            resource = resource ?: "", message = message, requireDialog = false))
                    }
                } else {
                    UiUtils.showMessageOrError(R.string.EE_GENERAL_FAILURE_MESSAGE, m, application)
                }
            }
        }, redemption)
    }

    override fun onWelcomePrivacyPolicyClicked() {
        Timber.d("onWelcomePrivacyPolicyClicked")
        val title = TextHelper.getThemeString(application, R.string.EE_PRIVACY_TITLE)
        val url = application.config.configurationOrDefault.privacy
        showWebView(title, if (url == null || url.isEmpty()) "file:///android_asset/privacy.html" else url, false, false, DisplayAttributes.hiddenPreset())
    }

    /**
     * Show the registration fragment, or a message when no registration fields are configured
     */
    override fun onWelcomeRegisterClicked(view: View) {
        if (!TextHelper.isNullOrEmpty(application.config.configurationOrDefault.registrationFields)) {
            val attr: DisplayAttributes = DisplayAttributes.hiddenPreset()
            // Registration from the welcome screen opens without the fade transitions.
            switchToFragmentReplace(RegisterFragment.newAccountInstance(false, attr), false)
        } else {
            UiUtils.showErrorMessage(R.string.EE_EDIT_ACCOUNT_NO_FIELDS, application.applicationContext)
        }
    }

    override fun onWelcomeTermsAndConditionsClicked() {
        Timber.d("onWelcomeTermsAndConditionsClicked")
        val title = TextHelper.getThemeString(application, R.string.EE_TS_AND_CS_TITLE)
        val url = application.config.configurationOrDefault.termsAndConditions
        showWebView(title, if (url == null || url.isEmpty()) "file:///android_asset/terms_and_conditions.html" else url, false, false, DisplayAttributes.hiddenPreset())
    }

    /**
     * Log the consumer out after the login token expired, show home and a dialog which leads to the account screen.
     */
    override fun onWhiteLabelMainActivityAzureTokenError() {
        application.sdk.logoutConsumer { _: LogoutConsumerMessage? ->
            application.handleLogoutSuccess()
            // The session is cleared and home is shown before the dialog is posted, so the dialog
            // appears above the logged-out home screen.
            activity.clearSession()
            showHome(true)

            val title = TextHelper.getThemeString(application, R.string.EE_IDENTITY_SERVICE_LOGOUT_ALERT_TITLE)
            val message = TextHelper.getThemeString(application, R.string.EE_IDENTITY_SERVICE_LOGOUT_ALERT_TEXT)
            val buttonText = TextHelper.getThemeString(application, R.string.EE_IDENTITY_SERVICE_LOGOUT_ALERT_BUTTON)

            // This dialog cannot be cancelled, so the user must continue to the account screen.
            showSingleChoiceDialog(Refreshable { switchToAccount() }, title, message, buttonText, false, false,
                    DialogType.ACCOUNT_LOGIN)
        }
    }

    /**
     * Handle the SDK logging out from an outside source
     */
    override fun onWhiteLabelMainActivitySdkLogout() {
        if (application.isLoginAtStartup) {
            clearStack()
            showWelcome(true)
        } else {
            showHome(true)
        }
    }

    override fun showAppUpdateAvailableDialog(context: Context) {
        val title = TextHelper.getThemeString(context, R.string.EE_APP_UPDATE_AVAILABLE_TITLE)
        val message = TextHelper.getThemeString(context, R.string.EE_APP_UPDATE_AVAILABLE_TEXT)
        val buttonText = TextHelper.getThemeString(context, R.string.EE_APP_UPDATE_AVAILABLE_BUTTON)

        showSingleChoiceDialog(Refreshable { switchToAppStore(context) }, title, message,
                buttonText, true, false, DialogType.APP_UPDATE_AVAILABLE)
    }

    /**
     * Show the app update required dialog which leads the consumer to the app store.
     *
     * @param context The context used for the texts and for launching the app store
     */
    override fun showAppUpdateRequiredDialog(context: Context) {
        val title = TextHelper.getThemeString(context, R.string.EE_APP_UPDATE_REQUIRED_TITLE)
        val message = TextHelper.getThemeString(context, R.string.EE_APP_UPDATE_REQUIRED_TEXT)
        val buttonText = TextHelper.getThemeString(context, R.string.EE_APP_UPDATE_REQUIRED_BUTTON)

        // The required-update dialog cannot be cancelled and dismisses every other dialog first.
        showSingleChoiceDialog(Refreshable { switchToAppStore(context) },
                title, message, buttonText, false, true, DialogType.APP_UPDATE_REQUIRED)
    }

    /**
     * Show the first menu item as home. When there is none yet, wait up to five seconds for the search results and
     * try again.
     */
    override fun showHome(replaceHome: Boolean) {
        val firstMenuItem = findFirstMenuItem()
        firstMenuItem?.let {
            switchToHome(it, replaceHome)
        } ?: run {
            try {
                // This blocks the calling thread for up to 5 seconds while waiting for search
                // results. After a timeout or an interrupt it still goes on, and if
                // findFirstMenuItem is still null the tiles are shown.
                if (!application.searchLatch.await(5, TimeUnit.SECONDS)) {
                    Timber.w("Waited for search results to show home, but timed out")
                }
            } catch (e: InterruptedException) {
                // Restore interrupted state...
                Thread.currentThread().interrupt()
            }

            // The menu item is looked up again because the search results may have filled the menu
            // images during the wait.
            switchToHome(findFirstMenuItem(), replaceHome)
        }
    }

    /**
     * Show the membership card screen if the feature is enabled, otherwise a message. The user must be logged in.
     */
    override fun showMembershipCard() {
        // Without a consumer this returns silently. The toast needs the content view, so it is
        // skipped before the layout exists.
        application.consumer ?: return
        if (!application.config.configurationOrDefault.isMembershipCardEnabled) {
            if (activity.findViewById<View?>(android.R.id.content) != null) {
                UiUtils.showErrorMessage(R.string.EE_SETTINGS_MEMBERSHIP_NUMBER_NOT_AVAILABLE, activity.applicationContext)
            }
        } else {
            application.preferences.preferences.edit().putBoolean(AppPreferences.membershipCardNotFromOrientationChangeKey, true).apply()
            val intent = Intent(activity, MembershipCardActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Perform setup and display of the not logged in dialog
     */
    override fun showNotLoggedInDialog() {
        showNotLoggedInDialog(R.string.EE_LOGIN_REQUIRED_TITLE)
    }

    /**
     * Show the progress of the current fragment
     *
     * @param message The progress message to be shown
     */
    override fun showProgress(message: String?) {
        val fragment = getCurrentFragment()
        fragment?.showProgress(message)
    }

    /**
     * Show the identity login when it is configured and nobody is logged in, otherwise the account screen: the
     * welcome fragment without a consumer, the registration fragment with one.
     */
    override fun showWelcome(replace: Boolean) {
        // In login mode 2 with identity login available, a logged-out user goes to identity login
        // instead of the welcome fragment.
        val originalLogin = application.appSettings.identityServiceType == 2

        val shouldCallback = originalLogin && activity.azureAuthHelper.hasClientId()


        if (shouldCallback && application.consumer == null) {
            activity.azureAuthHelper.acquireToken(LoginCallbacks.createCallback(application, this))
        } else {
            updateMenuForAccount()
            val image = HeroImageUtils.findHeroImage(application.config, HeroImageScreen.ACCOUNT, null)
            val displayAttributes = if (image != null) DisplayAttributes.fromHeroImage(image) else DisplayAttributes.hiddenPreset()
            if (application.consumer == null) {
                val fragment: Fragment = WelcomeFragment()
                val fragArgs = Bundle()
                fragArgs.putParcelable(WelcomeFragment.DISPLAY_ATTRIBUTES_KEY, displayAttributes)
                fragment.arguments = fragArgs
                switchToFragmentReplace(fragment)
            } else {
                switchToFragmentReplace(RegisterFragment.newAccountInstance(true, displayAttributes))
            }
        }
    }

    fun switchToAccount()  {
        val shouldCallback = application.appSettings.identityServiceType == 2 && activity.azureAuthHelper.hasClientId()

        if (shouldCallback && application.consumer == null) {
            activity.azureAuthHelper.acquireToken(LoginCallbacks.createCallback(application, this))
        } else {
            showWelcome(true)
        }
    }

    override fun switchToBarcodeScannerFragment() {
        switchToFragmentReplace(BarcodeScannerFragment(), true)
    }

    override fun dialogListenerFor(tag: String): ListPickerDialogFragment.ListPickerListener? {
        when (tag) {
            "CHOOSE_FAVORITE_SITE" -> return object : ListPickerDialogFragment.NoOpListPickerListener() {
                override fun onItemSelected(dialogFragment: ListPickerDialogFragment, item: ListPickerDialogFragment.ListPickerItem) {
                    val sites = application.config.sites
                    for (site in sites) {
                        // The selected item's key is compared with siteKey. A null item throws at
                        // the !!, and a key with no matching site changes nothing.
                        if (site.siteKey == item!!.key) {
                            updateFavoriteSite(site)
                            break
                        }
                    }
                }

                // The secondary action clears the favorite site, while the primary action only
                // closes the dialog because selection is handled in onItemSelected.
                override fun onSecondaryAction(dialogFragment: ListPickerDialogFragment) {
                    dialogFragment?.dismiss()
                    updateFavoriteSite(null)
                }

                override fun onPrimaryAction(dialogFragment: ListPickerDialogFragment) {
                    dialogFragment?.dismiss()
                }
            }
        }
        // Only CHOOSE_FAVORITE_SITE has a listener; every other tag gets null.
        return null
    }

    /**
     * Show a single choice alert with the passed texts.
     *
     * @param title The title of the alert
     * @param message The message of the alert
     * @param buttonText The text of the button
     */
    override fun showAlert(title: String?, message: String?, buttonText: String?) {
        showSingleChoiceDialog(null, title, message, buttonText, true)
    }

    fun showAlert(title: Int, message: Int, buttonText: Int) {
        showAlert(TextHelper.getThemeString(application, title), TextHelper.getThemeString(application, message),
                TextHelper.getThemeString(application, buttonText))
    }

    /**
     * Show the not logged in dialog. When spoken feedback accessibility services are enabled the dialog is skipped
     * and the welcome screen is shown directly.
     *
     * @param bodyText The resource id to be used for the body for the text of the dialog
     */
    override fun showNotLoggedInDialog(bodyText: Int) {

        val am = application.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        // When any spoken feedback service is enabled, the dialog is skipped and onFailure takes
        // the user straight to the welcome screen.
        val isTouchExplorationEnabled = am?.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
                ?.isNotEmpty()?: false

        if(! isTouchExplorationEnabled) {
            showNotLoggedInDialog(notLoggedInDialogListener, bodyText)
        } else {
            notLoggedInDialogListener.onFailure()
        }
    }

    private fun showNotLoggedInDialog(listener: LoadCallback, bodyText: Int) {
        showMultipleChoiceDialog(listener, "", TextHelper.getThemeString(application, bodyText),
                TextHelper.getThemeString(application, R.string.EE_SET_PASSWORD_CANCEL_BUTTON),
                TextHelper.getThemeString(application, R.string.EE_LOGIN_CHECK_BUTTON), true)
    }

    /**
     * Show a single choice dialog, unless one of the same type is already showing.
     *
     * @param callback The callback to be notified once the dialog is dismissed
     * @param title The title of the dialog
     * @param message The main message body of the alert dialog
     * @param buttonText The text of the button which dismisses the dialog
     * @param pending True to dismiss all dialogs which are showing first
     */
    override fun showSingleChoiceDialog(callback: Refreshable?, title: String?, message: String?,
                                        buttonText: String?, cancellable: Boolean, pending: Boolean,
                                        alertDialogCallerType: DialogType?) {

        // Only one dialog per type name is shown at a time. When a dialog of this type is already
        // showing, the request is dropped along with its callback.
        if(dialogManager.isDialogShowing(alertDialogCallerType?.name, cancellable)) {
            Timber.w("Already showing dialog for %s : %s", title, message)
        } else {
            // pending dismisses every dialog that is showing before this one is posted, so a
            // required dialog is not left behind other dialogs.
            if(pending) {
                for(type in dialogManager.dialogTags) {
                    dialogManager.removeDialog(type)
                }
            }
            val type = alertDialogCallerType?.name
            val dialogActivity = dialogManager.activity
            // The dialog is posted to the UI handler, and it is not shown at all when the dialog
            // activity is missing or finishing.
            if (dialogActivity != null && !dialogActivity.isFinishing) {
                try {
                    dialogManager.activity.uiHandler.post(ShowAlertDialogTask(dialogManager, callback,
                            title, message, buttonText, cancellable, type))
                } catch (e: Exception) {
                    Timber.e(e, "Failed to single choice dialog alert")
                }
            }
        }
    }

    private fun showSingleChoiceDialog(callback: Refreshable?, title: String?, message: String?,
                                       buttonText: String?, cancellable: Boolean) {
        showSingleChoiceDialog(callback, title, message, buttonText, cancellable, false)
    }

    private fun showSingleChoiceDialog(callback: Refreshable?, title: String?, message: String?,
                                       buttonText: String?, cancellable: Boolean, pending: Boolean) {
        showSingleChoiceDialog(callback, title, message, buttonText, cancellable, pending, null)
    }

    /**
     * Show the dialog which asks the consumer to complete their account before continuing.
     */
    override fun showAccountUpdateRequiredDialog() {
        val fragment: RegisterFragment = RegisterFragment.newInstance(DisplayAttributes.hiddenPreset(), null)
        // The arguments are created when missing so the mode and mandatory flags always reach the
        // fragment.
        var arguments = fragment.arguments
        if (arguments == null) {
            arguments = Bundle()
            fragment.arguments = arguments
        }
        arguments.putSerializable(RegisterFragment.ARG_MODE, RegisterFragment.Mode.UPDATE_REQUIRED)
        arguments.putSerializable(RegisterFragment.ARG_MANDATORY, java.lang.Boolean.TRUE)
        showAccountUpdateRequiredDialogInstance(fragment)
    }

    /**
     * Show the account update required dialog for a consumer who logged in with facebook
     */
    override fun showAccountUpdateRequiredDialogForFacebookLogin() {
        val fragment: RegisterFragment = RegisterFragment.newFacebookInstance(application.consumer, true, null)
        showAccountUpdateRequiredDialogInstance(fragment)
    }

    /**
     * Show the account update required dialog for a consumer who logged in with google
     */
    override fun showAccountUpdateRequiredDialogForGoogleLogin() {
        val fragment: RegisterFragment = RegisterFragment.newGoogleInstance(application.consumer, true)
        showAccountUpdateRequiredDialogInstance(fragment)
    }

    override fun showChooseFavoriteSiteDialog(context: Context, sites: List<Site>) {
        UiUtils.runOnMain {
            // The dialog is identified by the CHOOSE_FAVORITE_SITE tag, so a second call while it
            // is showing does nothing.
            if (activity.supportFragmentManager.findFragmentByTag(CHOOSE_FAVORITE_SITE) == null) {
                val appCloseable =
                    if (application.config.hasConfiguration())
                        // When site is a required field the dialog is not cancellable and has no
                        // close button, so the user must pick a site.
                        application.config.configurationOrDefault.mandatoryFields.contains("site")
                    else
                        false
                val type = ConfigEnumMapper.typeName(2)
                val dialogTypeBundle = Bundle()
                val ITEMS = ArrayList<ListPickerDialogFragment.ListPickerItem>()
                ITEMS.addAll(emptyList())
                dialogTypeBundle.putInt("items_before_editor", 12)
                dialogTypeBundle.putString("dialog_type", type)
                dialogTypeBundle.putString(
                    "dialog_title",
                    TextHelper.getThemeString(
                        application,
                        R.string.EE_POPUP_ALERT_TITLE
                    )
                )
                dialogTypeBundle.putString("dialog_message", TextHelper.getThemeString(
                    application,
                    R.string.EE_POPUP_ALERT_TEXT
                ))
                ITEMS.addAll(ListPickerDialogFragment.createItems(application, sites))
                dialogTypeBundle.putString("dialog_action_primary", TextHelper.getThemeString(
                    application,
                    R.string.EE_ACTION_TITLE_SELECT
                ))
                dialogTypeBundle.putString(
                    "dialog_selection_mode",
                    "SELECT_ROW"
                )
                val cancellable = !appCloseable
                dialogTypeBundle.putString("dialog_label", CHOOSE_FAVORITE_SITE)
                if (!appCloseable) {
                    dialogTypeBundle.putString("dialog_action_secondary", TextHelper.getThemeString(
                        application,
                        R.string.EE_DIALOG_CLOSE
                    ))
                }
                // The dialog appears only when there are sites and a consumer, because
                // updateFavoriteSite reads the current consumer's attributes.
                if (sites.isNotEmpty()) {
                    if (application.consumer != null) {
                        val alertDialogFragment = ListPickerDialogFragment()
                        alertDialogFragment.isCancelable = cancellable
                        // A new DialogFragment has no dialog until it is shown, so isCancelable
                        // set above is what applies when the dialog is created.
                        if (alertDialogFragment.dialog != null) {
                            alertDialogFragment.dialog!!.setCancelable(cancellable)
                        }
                        dialogTypeBundle.putParcelableArrayList("list_contents",
                                ArrayList<ListPickerDialogFragment.ListPickerItem>(ITEMS))
                        // The bundle is copied into the arguments, so later changes to
                        // dialogTypeBundle do not reach the fragment.
                        alertDialogFragment.arguments = Bundle(dialogTypeBundle)
                        alertDialogFragment.show(activity.supportFragmentManager, CHOOSE_FAVORITE_SITE)
                    }
                }
            }
        }
    }

    override fun onScreenResourceForwardingShowDialog(callback: Refreshable?, holder: PushHolder) {
        val screen = holder.screen
        // Screens which can be opened from the dialog get the action button, all others only an OK button
        val openableScreen = listOf("offer", "facebook", "twitter", "news", "web", "wallet", "loyalty", "browse",
                "tag", "home", "location", "map", "account", "payAtTable", "barTab", "promotion", "menubar")
                .any { it.equals(screen, ignoreCase = true) }
        val buttonText = if (!openableScreen)
            TextHelper.getThemeString(application, R.string.EE_ACTION_TITLE_OK)
        else
            TextHelper.getThemeString(application, R.string.EE_PUSH_DIALOG_ACTION_BUTTON)
        // Rich pushes use PushDialog, and buttonText is not used for them.
        if (holder.isBigPicture()) {
            BigPictureView(activity).showNotification(holder, callback)
        } else {
            showSingleChoiceDialog(callback, holder.title, holder.message, buttonText, true)
        }
    }

    override fun onScreenResourceForwardingToCharge() {
        if (application.consumer != null) {
            activity.startCharge()
        } else {
            showNotLoggedInDialog(notLoggedInDialogListener, R.string.EE_POWERMAT_UNREGISTERED_MESSAGE)
        }
    }

    override fun onScreenResourceForwardingToFacebook(title: String?, url: String, displayAttributes: DisplayAttributes?) {
        val context: Context = application
        // Resolution is tried in this order: the main Facebook app, then the lite app, then the
        // facewebmodal link of the main app. If none of them resolves, the web view is used.
        var intent: Intent? = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent!!.setPackage("com.facebook.katana")
        if (context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            intent.setPackage("com.facebook.lite")
            if (context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                try {
                    // getPackageInfo throws when the main app is not installed. The intent then
                    // stays targeted at the lite app, its launch fails with
                    // ActivityNotFoundException, and the web view is shown.
                    val packageInfo = context.packageManager.getPackageInfo("com.facebook.katana", 0)
                    val applicationInfo = context.packageManager.getApplicationInfo("com.facebook.katana", 0)
                    // Newer versions of the facebook app open web pages through the facewebmodal scheme
                    if (packageInfo.versionCode >= 3002850 && applicationInfo.enabled) {
                        intent = Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=$url"))
                        intent.setPackage("com.facebook.katana")
                    }
                    // When the version check fails, the intent is still the lite intent that was
                    // already found unresolvable, so it becomes null here and the web view is
                    // used.
                    if (context.packageManager.queryIntentActivities(intent!!, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                        intent = null
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Was not able to create valid facebook start intent")
                }
            }
        }
        if (intent != null) {
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                showWebView(title, TextHelper.toMobileUrl(url), true, false, displayAttributes)
            }
        } else {
            showWebView(title, TextHelper.toMobileUrl(url), true, false, displayAttributes)
        }
    }

    override fun onScreenResourceForwardingToInstagram(title: String?, url: String, displayAttributes: DisplayAttributes?) {
        var intent: Intent? = null
        try {
            if (url.startsWith("https://") || url.startsWith("http://")) {
                val pathSegments = Uri.parse(url).pathSegments
                if (pathSegments.isNotEmpty()) {
                    val uri = Uri.parse("https://www.instagram.com/" + pathSegments[0])
                    intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.setPackage("com.instagram.android")
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Was not able to launch in instagram")
        }
        if (intent != null) {
            Timber.d("Starting activity with instagram url:$url")
            try {
                activity.startActivity(intent)
            } catch (e: Exception) {
                Timber.e(e, "Could not launch instagram url, no app installed?")
                showWebView(title, url, true, false, displayAttributes)
            }
        } else {
            showWebView(title, url, true, false, displayAttributes)
        }
    }

    override fun onScreenResourceForwardingToPromotion(promotion: String?, displayAttributes: DisplayAttributes) {
        if (application.consumer == null) {
            onPromotionFragmentShowNotLoggedInDialog(notLoggedInDialogListener)
        } else {
            val fragment: Fragment = PromoCodeFragment()
            val bundle = Bundle()
            bundle.putString(PromoCodeFragment.TITLE_ARG, promotion)
            bundle.putParcelable(PromoCodeFragment.DISPLAY_ATTRIBUTES_ARG, displayAttributes)
            fragment.arguments = bundle
            switchToFragmentReplace(fragment)
        }
    }

    override fun onScreenResourceForwardingToSetPassword(token: String?) {
        val displayAttributes = DisplayAttributes.hiddenPreset()
        val fragment: Fragment = SetPasswordFragment()
        val bundle = Bundle()
        bundle.putString(SetPasswordFragment.TOKEN_KEY, token)
        bundle.putParcelable(SetPasswordFragment.DISPLAY_ATTRIBUTES_KEY, displayAttributes)
        fragment.arguments = bundle
        switchToFragmentReplace(fragment, false)
    }

    override fun onScreenResourceForwardingToTwitter(title: String?, url: String, displayAttributes: DisplayAttributes?) {
        var intent: Intent? = null
        try {
            if (url.startsWith("https://") || url.startsWith("http://")) {
                val pathSegments = Uri.parse(url).pathSegments
                Timber.d("Twitter uri path segments:$pathSegments")
                if (pathSegments.isNotEmpty()) {
                    // Three path segments point at a status, otherwise the first segment is the user
                    val uri = Uri.parse(if (pathSegments.size == 3)
                        "twitter://status?status_id=" + pathSegments[2]
                    else
                        "twitter://user?screen_name=" + pathSegments[0])
                    intent = Intent(Intent.ACTION_VIEW, uri)
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Was not able to launch in facebook")
        }
        if (intent != null) {
            Timber.d("Starting activity with twitter url:$url")
            try {
                activity.startActivity(intent)
            } catch (e: Exception) {
                Timber.e(e, "Could not launch twitter url, no app installed?")
                showWebView(title, url, true, false, displayAttributes)
            }
        } else {
            showWebView(title, url, true, false, displayAttributes)
        }
    }

    override fun onScreenResourceForwardingToUserVerification(code: String?) {
        if (application.consumer != null) {
            application.sdk.verifyConsumer(mVerifyUserCompletionListener, ConsumerVerification.complete(code))
        } else {
            showNotLoggedInDialog(notLoggedInDialogListener, R.string.EE_SMS_VALIDATION_FAIL_NOT_AUTHORIZED)
        }
    }

    override fun onScreenResourceForwardingToWebView(title: String?, url: String, fullscreen: Boolean, displayAttributes: DisplayAttributes?) {
        // The match is case-sensitive and must be at the very end of the URL. For example,
        // file.PDF or file.pdf?x=1 opens in the web view instead of a viewer.
        if (url.endsWith(".pdf")) {
            showPdf(url)
        } else {
            showWebView(title, url, true, fullscreen, displayAttributes)
        }
    }

    override fun onLoginFacebookLoginSuccess(consumer: Consumer, facebookExtra: String) {
        onFacebookLoginSuccess(consumer, facebookExtra)
    }

    override fun onLoyaltyTrailMapViewSiteClicked(site: Site, origin: String?) {
        switchToSiteDetail(Displayable.fromObject(site), origin, false, false, DisplayAttributes.hiddenPreset())
    }

    override fun onRegisterConfirmConsumerDeviceNotAllowed() {
        showAlert(R.string.EE_LOGIN_CONFIRM_TITLE_FAILED, R.string.EE_DEVICE_OWNERSHIP_FAILED_NOT_ALLOWED_DESCRIPTION, R.string.EE_PUSH_DIALOG_DISMISS_MESSAGE)
    }

    override fun onRegisterDeleteAccountClicked(callback: LoadCallback) {
        showDeleteAccountAlert(callback)
    }

    override fun onRegisterFacebookLoginSuccess(consumer: Consumer, facebookExtra: String?) {
        onFacebookLoginSuccess(consumer, facebookExtra)
    }

    override fun onRegisterPreLogout(callback: LoadCallback) {
        showLogoutAlert(callback)
    }

    override fun onRegisterUpdateComplete() {
        showHome(true)
    }

    override fun onRequiredAccountUpdateComplete() {
        showHome(true)
    }

    override fun onScreenResourceForwardingAsMenuClick(image: HeroImage) {
        activity.session.openHeroMenu(image)
    }

    override fun onScreenResourceForwardingFailed() {
        Timber.d("onScreenResourceForwardingFailed")
    }

    override fun onScreenResourceForwardingStarted() {
    }

    override fun onScreenResourceForwardingToBrowse() {
        switchToBrowse()
    }

    override fun onScreenResourceForwardingToBrowseTag(tag: Tag?) {
        switchToBrowse(tag)
    }

    override fun onScreenResourceForwardingToHome() {
        switchToTiles()
    }

    override fun onScreenResourceForwardingToInvite() {
        switchToInvite()
    }

    override fun onScreenResourceForwardingToLoyalty(resource: Displayable, displayAttributes: DisplayAttributes) {
        switchToBranovanResourceDisplayableDetail(resource, null, displayAttributes)
    }

    override fun onScreenResourceForwardingToOfferView(resource: Displayable, displayAttributes: DisplayAttributes) {
        switchToBranovanResourceDisplayableDetail(resource, null, displayAttributes)
    }

    override fun onScreenResourceForwardingToSite(resource: Displayable, displayAttributes: DisplayAttributes) {
        switchToSiteDetail(resource, null, false, false, displayAttributes)
    }

    override fun onScreenResourceForwardingToSiteLocator(displayAttributes: DisplayAttributes) {
        switchToSiteLocator(displayAttributes)
    }

    override fun onScreenResourceForwardingToWallet(displayAttributes: DisplayAttributes) {
        switchToMyStuff(displayAttributes)
    }

    override fun onScreenResourceForwardingToWelcome(replace: Boolean?) {
        switchCheckLoginReplace(replace)
    }

    override fun onSetPasswordCloseButtonPressed() {
        popBackStackImmediate()
    }

    override fun onSiteDetailBarcodeClicked() {
        popBackStackImmediate()
    }

    override fun onSiteDetailHeaderImageClicked() {
        popBackStackImmediate()
    }

    override fun onSiteDetailNavigateToSiteClicked(site: Site) {
        showNavigateToSite(site)
    }

    override fun onWebViewInfoFragmentCloseButtonPressed() {
        popBackStackImmediate()
    }

    override fun onWelcomeLoginClicked() {
        switchToFragmentReplace(LoginFragment(), false)
    }

    /**
     * The forwarding handler is dereferenced with !! in hero clicks, switchToHome,
     * onRegisterUpdateContinueWithHero and barcode redemption.
     */
    fun setScreenResourceForwardingHandler(screenResourceForwardingHandler: ScreenNavigator?) {
        this.screenResourceForwardingHandler = screenResourceForwardingHandler
    }

    /**
     * For example, a screen height of 2000 px gives a collapsed sheet of 800 px. The fractional
     * part is dropped.
     */
    fun collapsedSheetHeight(): Int {
        return (UiUtils.getDisplaySize(application.applicationContext).y * 0.4f).toInt()
    }

    fun getActivity(): WhiteLabelMainActivity {
        return activity
    }

    private fun switchToBrowse(tag: Tag?, displayAttributes: DisplayAttributes) {
        val fragment: Fragment = BrowseTabFragment()
        val bundle = Bundle()
        // isTag is set even when tag is null; in that case only tagName is left out.
        bundle.putBoolean("isTag", true)
        if (tag != null) {
            bundle.putString("tagName", tag.name)
        }
        bundle.putParcelable(BrowseTabFragment.DISPLAY_ATTRIBUTES_KEY, displayAttributes)
        fragment.arguments = bundle
        switchToFragmentReplace(fragment)
    }

    private fun switchToBrowse() {
        switchToBrowse(DisplayAttributes.hiddenPreset())
    }

    private fun switchToBrowse(tag: Tag?) {
        switchToBrowse(tag, DisplayAttributes.hiddenPreset())
    }

    private fun popBackStack() {
        manager.popBackStack()
    }

    private fun switchCheckLoginReplace(replace: Boolean?) {
        // A null replace throws at the !!.
        showWelcome(replace!!)
    }

    /**
     * Show home on the main thread: forward the menu item when there is one, otherwise show the tiles.
     */
    private fun switchToHome(image: HeroImage?, replaceHome: Boolean) {
        // This runs on the main thread because showHome can reach it after waiting on the search
        // latch.
        UiUtils.runOnMain {
            Timber.d("Showing home now!")
            updateMenuForHome()
            if (replaceHome) {
                // The stack is popped before the new home is shown, so the new home is not stacked
                // above the old one.
                popStackToHome()
            }
            if (image != null) {
                activity.refreshMenu()
                // The menu is refreshed before forwarding, so the menu shows the new selection by
                // the time the forwarded screen appears.
                screenResourceForwardingHandler!!.forwardHeroImage(image, DisplayAttributes.fromHeroImage(image))
            } else {
                switchToTiles()
            }
        }
    }

    private fun updateMenuForAccount() {
        activity.session.selectScreen(HeroImageScreen.ACCOUNT)
    }

    private fun updateMenuForHome() {
        activity.session.selectScreen(HeroImageScreen.HOME)
    }

    private fun updateMenuForMap() {
        activity.session.selectScreen(HeroImageScreen.MAP)
    }

    private fun updateMenuForWallet() {
        activity.session.selectScreen(HeroImageScreen.WALLET)
    }

    companion object {

        private const val CHOOSE_FAVORITE_SITE = "CHOOSE_FAVORITE_SITE"

        @JvmStatic
        fun showVerifyConsumerResult(message: VerifyConsumerMessage, activity: WhiteLabelMainActivity) {
            if (message.type == VerifyConsumerMessage.Type.SUCCESS) {
                UiUtils.showMessage(TextHelper.getThemeString(activity, R.string.EE_MESSAGE_SENT), activity)
            } else {
                val errorMessage = message.errorMessage
                if (errorMessage != null) {
                    UiUtils.showMessage(errorMessage, activity)
                } else {
                    UiUtils.showMessage(TextHelper.getThemeString(activity, R.string.EE_SENDING_FAILED), activity)
                }
            }
        }

        @JvmStatic
        fun transactionIdEquals(string: String?, another: String?) : Boolean {
            // Two nulls are equal, and one null with one value is not.
            return (string == null && another == null) || (string != null && another != null && string == another)
        }
    }
}
