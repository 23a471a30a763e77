/*
 * Shows either a web page from a url or a block of HTML in a themed fragment, and keeps the
 * WebView alive between view lifecycles. onCreate reads the arguments. onViewCreated then reuses
 * the WebView cached under the url, or builds, configures and loads a new one. onDestroyView
 * detaches the view, copies any visible error text onto an ErrorWebView and caches it again.
 * onResume, onPause and onStop set the host activity's orientation, keyboard mode, full-screen
 * chrome and menu click listener. ErrorPageWebViewClient callbacks switch the background and error
 * views, and WebPageChromeClient handles progress, new windows and geolocation prompts.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebView.HitTestResult
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import logging.Logger2
import app.menu.HeroMenuFragment
import app.views.BottomSheetHelper
import app.views.DeferredAction
import app.views.ErrorWebView
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.CustomSwipeRefreshLayout
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.ThemedCloseImageButton
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.ThemedImageView
import com.vallera.branovan.android.client.whitelabel.lib.utils.CacheEntry
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes
import com.vallera.branovan.android.client.whitelabel.lib.utils.ErrorPageWebViewClient
import com.vallera.branovan.android.client.whitelabel.lib.utils.HeroImageUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder
import com.vallera.branovan.android.client.whitelabel.lib.utils.VersionUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.orEmpty
import com.vallera.branovan.android.sdk.model.HeroImage
import com.vallera.branovan.android.sdk.model.HeroImageScreen
import java.util.Date

/**
 * Serves as the page callback for its ErrorPageWebViewClient and as a hero menu listener
 * registered with the activity session between onResume and onPause.
 */
class WebPageFragment : BaseFragment(), ErrorPageWebViewClient.WebPageCallback, HeroMenuFragment.MenuClickListener {
    /**
     * Set in onViewCreated and cleared in onDestroyView; it may be a cached instance that an
     * earlier fragment for the same url created and configured.
     */
    var webView: WebView? = null
    var errorText: TextView? = null
    var errorContainer: ViewGroup? = null
    var background: View? = null
    var closeButton: ThemedCloseImageButton? = null
    var backButton: ThemedImageView? = null
    @JvmField
    var title: String? = null
    /**
     * Key for the WebView cache and the page origin that geolocation checks compare against; when
     * it is null, htmlData must be non-null or onViewCreated throws.
     */
    var url: String? = null
    var htmlData: String? = null
    /**
     * Defaults to true when the argument is missing, and is copied into swipeRefreshing in
     * onCreate.
     */
    var refreshable: Boolean = false
    /**
     * Only affects the first load of a newly built WebView; a cached view is not reloaded.
     */
    var forceReload: Boolean = false
    /**
     * Recorded in onResume and read by exitFullscreen to decide whether to bring the bottom menu
     * back.
     */
    var bottomFragmentVisible: Boolean = false
    /**
     * Holds the hit-test extra of the last long-pressed image; other hit types leave it unchanged.
     */
    var linkUrl: String? = null
    var closeOverlay: View? = null

    interface CloseButtonListener {
        fun onWebViewInfoFragmentCloseButtonPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Logger2.log.debug("onCreate()")
        // Arguments are read by number, so argumentKey(2), that is web_page_argument_2, holds the
        // url and argumentKey(3) the HTML data; a missing bundle reads as empty and each value
        // gets its default.
        val bundle = arguments.orEmpty()
        title = bundle.getString(argumentKey(1))
        url = bundle.getString(argumentKey(2))
        htmlData = bundle.getString(argumentKey(3))
        refreshable = bundle.getBoolean(argumentKey(4), true)
        forceReload = bundle.getBoolean(argumentKey(5), false)
        // Without display attributes the hidden preset is used, and onCreateView and every
        // full-screen decision depend on it.
        themeHolder = bundle.getParcelable<DisplayAttributes>(argumentKey(6)) ?: DisplayAttributes.hiddenPreset()
        swipeRefreshing = refreshable
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Both branches inflate the same layout; the bottom sheet variant only wraps it.
        return if (themeHolder.useBottomSheetBehavior) {
            BottomSheetHelper.createBottomSheet(inflater, container, R.layout.fragment_webview_info)
        } else {
            inflater.inflate(R.layout.fragment_webview_info, container, false)
        }
    }

    /**
     * The teardown order matters: loading stops, the view leaves its parent so a later fragment
     * can add it again, and the chrome client is cleared so the old inner client no longer calls
     * into this fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val webView = webView
        if (webView != null) {
            webView.stopLoading()
            val parent = webView.parent as ViewGroup?
            parent?.removeView(webView)
            webView.webChromeClient = null
            if (webView is ErrorWebView) {
                // Error text survives only while the error container is visible; onViewCreated
                // reads it back and clears the flag.
                if (errorContainer!!.visibility == View.VISIBLE) {
                    val error = errorText!!.text.toString()
                    webView.hasSavedErrorState = true
                    webView.errorMessage = error
                }
            }

            // The view outlives this fragment: it is cached under url and picked up again in
            // onViewCreated. A page made from HTML data alone has no url and is not cached.
            url?.let { whiteLabelApplication.webViewCache.cache[it] = CacheEntry(Date(), webView, it) }
            unregisterForContextMenu(webView)
        }
        // Every view reference is dropped, so the callbacks that dereference them with !! must not
        // run after this point.
        this.webView = null
        errorContainer = null
        errorText = null
        backButton = null
        background = null
        closeOverlay = null
    }

    override fun showErrorPage() {
        background!!.visibility = View.VISIBLE
    }

    override fun onPageLoaded() {
        background!!.visibility = View.GONE
    }

    override fun isSwipeRefreshable(): Boolean {
        return refreshable
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a page with a url can be found in the cache.
        val cachedView = url?.let { whiteLabelApplication.webViewCache.getCachedView(it) }
        val webView: WebView
        if (cachedView != null) {
            webView = cachedView
            (webView.parent as ViewGroup?)?.removeView(webView)
        } else {
            webView = ErrorWebView(view.context)
        }

        this.webView = webView

        webView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val swipeRefreshLayout = view.findViewById<CustomSwipeRefreshLayout>(R.id.f_swipe_container)!!
        swipeRefreshLayout.addView(webView)
        swipeRefreshLayout.disableChildDrawingOrder()

        errorContainer = view.findViewById(R.id.webview_error_container) as ViewGroup?
        errorContainer!!.visibility = View.GONE
        errorText = view.findViewById(R.id.webview_error_tv_detail) as TextView?
        background = view.findViewById(R.id.view_webview_background)
        closeButton = view.findViewById(R.id.toolbar_close_button)
        backButton = view.findViewById(R.id.webview_back_button) as ThemedImageView?
        // The page's own bar is the activity's action bar while it shows; onResume wires its back and close.
        toolbar = view.findViewById(R.id.webview_toolbar)
        actionBarHelper.setupToolbarToggle(toolbar, false)
        val titleView = view.findViewById<TextView>(R.id.webview_title)!!
        titleView.text = title
        titleView.setTextColor(
            (view.context.applicationContext as WhiteLabelApplication).config.configuration.sessionHelper
                .getColour(ThemeHolder.ColorKey.actionBarText)
        )

        // A cached view keeps its settings and loaded page, so only a new view is configured and
        // loaded. Each fragment sets its own client, so the page's callbacks reach this fragment.
        val client = ErrorPageWebViewClient(url.orEmpty(), this)
        // Set on cached views too, since the old client pointed at the fragment that built the
        // view.
        webView.webViewClient = client

        if (cachedView == null) {
            webView.settings.loadWithOverviewMode = true
            webView.settings.javaScriptEnabled = true
            webView.settings.builtInZoomControls = true
            webView.settings.displayZoomControls = false
            webView.settings.loadsImagesAutomatically = true
            webView.settings.setSupportZoom(true)
            // Together with overview mode and wide viewport, this small initial scale lets the
            // page open zoomed out to fit.
            webView.setInitialScale(1)
            webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
            webView.settings.useWideViewPort = true
            webView.settings.setGeolocationEnabled(true)
            webView.settings.domStorageEnabled = true
            webView.settings.databaseEnabled = true
            // With multiple windows supported, WebView passes window requests to
            // WebPageChromeClient.onCreateWindow.
            webView.settings.setSupportMultipleWindows(true)
            // Registered only for new views; onDestroyView unregisters before caching, so a reused
            // view gets no context menu here.
            registerForContextMenu(webView)

            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptThirdPartyCookies(webView, true)

            if (url != null) {
                Logger2.log.debug("Loading url to webview: %s", url)
                HeroImageUtils.loadUrl(webView, url!!, forceReload)
            } else {
                // A null mime type makes loadData treat the data as text/html; htmlData!! throws
                // if both url and HTML are missing.
                webView.loadData(htmlData!!, null, null)
            }
        } else if (webView is ErrorWebView) {
            if (webView.hasSavedErrorState) {
                // restore error state
                val error = webView.errorMessage
                errorContainer!!.visibility = View.VISIBLE
                errorText!!.text = error
                // The saved error is cleared after it is shown so that a later reuse does not show
                // it again.
                webView.hasSavedErrorState = false
                webView.errorMessage = null
            } else {
                // A cached page has already loaded, so the background is hidden at once.
                onPageLoaded()
            }
        } else {
            onPageLoaded()
        }
        Logger2.log.debug("Refreshable: %s", refreshable)

        // Set again on every view, because onDestroyView clears it before caching.
        webView.webChromeClient = WebPageChromeClient()
        closeOverlay = view.findViewById<View>(R.id.close_btn)

        // A bottom sheet turns off swipe refresh whatever refreshable says.
        if (themeHolder.useBottomSheetBehavior) swipeRefreshLayout.isEnabled = false
    }

    /**
     * Full-screen attributes enable the full window and show the close overlay when allowed.
     * Without full screen, the bottom menu is hidden only when there is no menu and no bottom
     * sheet. For example, with isFullScreen false, hasMenu false and no bottom sheet, the menu is
     * hidden but the window flags stay as they are. The action bar hides whenever the attributes
     * ask for no toolbar.
     */
    fun enterFullscreen(activity: WhiteLabelMainActivity) {
        if (themeHolder.isFullScreen) {
            UiUtils.enableFullWindow(activity)
            if (themeHolder.hasCloseButton) {
                closeOverlay!!.visibility = View.VISIBLE
            }

            if (!themeHolder.useBottomSheetBehavior) {
                activity.hideBottomMenu()
            }
        } else if (!themeHolder.hasMenu && !themeHolder.useBottomSheetBehavior) {
            activity.hideBottomMenu()
        }

        if (!themeHolder.hasToolbar && activity.supportActionBar != null) {
            requireNotNull(activity.supportActionBar).hide()
        }
    }

    /**
     * Reverses enterFullscreen. Window flags are restored unless this is a bottom sheet. The
     * bottom menu returns if it was visible on resume and no login is pending, and it always
     * returns for pages that are not full-screen, where the close overlay is also hidden.
     */
    fun exitFullscreen(activity: WhiteLabelMainActivity) {
        if (!themeHolder.useBottomSheetBehavior) {
            UiUtils.restoreWindowFlags(activity, forceUnhide = true)
        }

        if (activity.supportActionBar != null) {
            requireNotNull(activity.supportActionBar).show()

            val serverStatus = VersionUtils.sdkVersion
            val app = activity.application as WhiteLabelApplication
            // The bottom menu stays hidden while login at startup is required and no consumer
            // exists.
            if (this.bottomFragmentVisible && (!app.isLoginAtStartup || app.consumer != null)) {
                activity.showBottomMenu()
            }
        }

        if (!themeHolder.isFullScreen) {
            // closeOverlay must still be set; onStop runs before onDestroyView clears it.
            closeOverlay!!.visibility = View.GONE
            activity.showBottomMenu()
        }
    }

    override fun onResume() {
        super.onResume()
        Logger2.log.debug("onResume()")
        val activity = hostActivity as WhiteLabelMainActivity
        val bottomFragmentContainer = activity.findViewById<View>(R.id.bottom_fragment_container)
        // Read before enterFullscreen at the end of this method can hide parts of the activity.
        this.bottomFragmentVisible =
            bottomFragmentContainer != null && bottomFragmentContainer.visibility == View.VISIBLE
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        // Resize mode shrinks the page above the keyboard; onPause goes back to pan mode.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        if (!themeHolder.isFullScreen) {

            if (whiteLabelApplication.consumer == null && whiteLabelApplication.isLoginAtStartup) {
                // A page that is not full-screen sends a visitor who has not logged in to the
                // welcome screen when login is required at startup.
                activity.showWelcome()
            }
            activity.supportInvalidateOptionsMenu()

            val actionBar = activity.supportActionBar
            if (actionBar != null) {
                val title = activity.findViewById<TextView>(R.id.webview_title)!!
                title.text = this.title
                backButton!!.setOnClickListener(FragmentClickListener(this, 4))
                val backArrow = AppCompatResources.getDrawable(activity, R.drawable.ic_ab_back)
                if (backArrow != null) {
                    DrawableCompat.setTint(
                        backArrow,
                        (activity.applicationContext as WhiteLabelApplication).config.configuration.sessionHelper
                            .getColour(ThemeHolder.ColorKey.actionBarText)
                    )
                    actionBar.setDisplayHomeAsUpEnabled(false)
                    // The close listener is attached only when the back arrow drawable loads.
                    closeButton!!.setOnClickListener(ActionClickListener2(this, 5))
                }
            }
        }

        if (webView != null) {
            // WebView errors while resuming are logged and do not crash the fragment.
            try {
                webView?.onResume()
            } catch (ex: Exception) {
                Logger2.log.error(ex, "Exception when resuming webview")
            }
        }

        closeOverlay!!.setOnClickListener(MultiClickListener2(this, 6))

        // This matches what enterFullscreen does just below, and hides the overlay in every other
        // case.
        if (themeHolder.isFullScreen && themeHolder.hasCloseButton) {
            closeOverlay!!.visibility = View.VISIBLE
        } else {
            closeOverlay!!.visibility = View.GONE
        }

        enterFullscreen(activity)
        // Paired with the removal in onPause, so the session calls onMenuClick only while this
        // page is in the foreground.
        activity.session.addMenuClickListener(this)
    }

    override fun onStop() {
        super.onStop()
        // Runs before onDestroyView, while closeOverlay is still set.
        exitFullscreen(hostActivity as WhiteLabelMainActivity)
    }

    override fun onPause() {
        super.onPause()
        val activity =
            hostActivity as WhiteLabelMainActivity? ?: return
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        if (this.webView != null) {
            try {
                this.webView?.onPause()
            } catch (ex: Exception) {
                Logger2.log.error(ex, "Exception when pausing webview")
            }
        }
        // Any loading background or progress left from an unfinished load is cleared before the
        // page goes away.
        onPageLoaded()
        hideProgress()
        activity.session.removeMenuClickListener(this)
    }

    override fun onBackPressed(): Boolean {
        var handled = false
        // Cleared on every back press, whether the WebView or the base class handles it.
        RegisterFragment.restoreState = false
        // Back steps through WebView history first; only when there is none does the base class
        // handle it.
        if (webView!!.canGoBack()) {
            webView!!.goBack()
            handled = true
        }
        if (!handled) {
            handled = super.onBackPressed()
        }
        return handled
    }

    override fun getTitleText(): String? {
        return title
    }

    override fun allowsBackNavigation(): Boolean {
        // True only within 5 pixels of the top: a scrollY of 3 allows it, 40 does not.
        return webView!!.scrollY <= 5
    }

    override fun hideRefreshIndicator() {
        super.hideRefreshIndicator()
        Logger2.log.debug("onSwipeRefresh! reloading page")
        // After the base class hides the indicator, the page reloads from the WebView's current
        // entry.
        webView!!.reload()
    }

    override fun showError(text: String?) {
        errorContainer!!.visibility = View.VISIBLE
        errorText!!.text = text
    }

    /**
     * Only for pages that are not full-screen and when orientation is not locked: portrait leaves
     * full screen and landscape enters it. The result is true in every case.
     */
    override fun shouldSkipMembershipCard(newConfig: Configuration): Boolean {
        if (!themeHolder.isFullScreen) {
            val activity = hostActivity as WhiteLabelMainActivity?
            if (activity != null) {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !whiteLabelApplication.appSettings.isOrientationLocked()) {
                    exitFullscreen(activity)
                } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !whiteLabelApplication.appSettings.isOrientationLocked()) {
                    enterFullscreen(activity)
                }
            }
        }
        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val activity = hostActivity as WhiteLabelMainActivity
        // Landscape always hides the close overlay, and pages that are not full-screen also lose
        // the action bar and bottom menu and get the full-screen flag.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            closeOverlay!!.visibility = View.GONE

            if (!themeHolder.isFullScreen) {
                if (activity.supportActionBar != null) {
                    requireNotNull(activity.supportActionBar).hide()
                }

                activity.hideBottomMenu()
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
                UiUtils.enableFullWindow(activity)
            }
        } else {
            // Any other orientation shows the overlay whenever a close button is configured, even
            // on pages that are not full-screen.
            if (themeHolder.hasCloseButton) {
                closeOverlay!!.visibility = View.VISIBLE
            }

            if (!themeHolder.isFullScreen) {
                // The action bar comes back only when the attributes include a toolbar.
                UiUtils.restoreWindowFlags(activity, themeHolder.hasMenu)

                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                if (activity.supportActionBar != null && themeHolder.hasToolbar) {
                    requireNotNull(activity.supportActionBar).show()
                }
            }
        }
    }

    override fun onMenuClick(heroImage: HeroImage): Boolean {
        val activity = hostActivity as WhiteLabelMainActivity?
        val screen = heroImage.screen
        var handled = false
        // Only web, Twitter and Facebook screens are taken over; other screens, or the hero
        // already selected, return false so the click is left to other handling.
        if (screen == HeroImageScreen.WEB || screen == HeroImageScreen.TWITTER || screen == HeroImageScreen.FACEBOOK) {
            if (activity != null && !activity.session.isHeroSelected(heroImage)) {
                // Opening is deferred through UiUtils rather than done inside the click.
                UiUtils.runOnMain(
                    DeferredAction(this, activity, heroImage, 2)
                )
                handled = true
            }
        }
        return handled
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // Uses the WebView's last hit test, so the menu reflects whatever was long-pressed.
        val result = webView!!.hitTestResult
        val menuItemClickListener = ShareMenuItemListener(this)
        // Only image hits get the download and share items; both use one listener, with ids 142133
        // and 142134 and order 0 then 1.
        if (result.type == HitTestResult.IMAGE_TYPE || result.type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.add(Menu.NONE, 142133, 0, getStringResource(R.string.EE_WEBVIEW_DOWNLOAD_IMAGE))
                .setOnMenuItemClickListener(menuItemClickListener)
            menu.add(Menu.NONE, 142134, 1, getStringResource(R.string.EE_WEBVIEW_SHARE_IMAGE))
                .setOnMenuItemClickListener(menuItemClickListener)
            linkUrl = result.extra
        }
    }

    /**
     * Inner class, so it reads this fragment's url and page state; onDestroyView detaches it from
     * cached views.
     */
    inner class WebPageChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            Logger2.log.debug("onProgressChanged: %s", newProgress)
            // A progress of 100 or more counts as finished; smaller values only log.
            if (newProgress >= 100) {
                resetPageState()
            }
        }

        override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
            // Requests without a user gesture go to the default handling, which opens no window.
            if (!isUserGesture) {
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
            }

            // For a user gesture, a new WebView goes back through the transport, and sendToTarget
            // completes the request.
            val transport = resultMsg.obj as WebView.WebViewTransport
            val newWebView = WebView(view.context)
            transport.webView = newWebView
            resultMsg.sendToTarget()
            return true
        }

        override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
            // Permission is granted only to the page's own origin and is not retained, so each
            // request prompts this check again.
            callback.invoke(origin, isPageOrigin(origin), false)
        }

        /**
         * Requires the page url's scheme, host and port to match the origin; hosts compare
         * case-insensitively. An http origin against an https page fails, while two urls without
         * an explicit port both have port -1 and match. A page loaded from HTML data has no url
         * and always fails.
         */
        private fun isPageOrigin(origin: String): Boolean {
            val pageUrl = url ?: return false
            val page = Uri.parse(pageUrl)
            val requesting = Uri.parse(origin)
            return page.host != null &&
                page.scheme.equals(requesting.scheme, ignoreCase = true) &&
                page.host.equals(requesting.host, ignoreCase = true) &&
                page.port == requesting.port
        }
    }

    companion object {
        const val INITIAL_STATE = 0

        /**
         * The bundle key of a web page argument, by its number; HomeNavigator writes and this
         * fragment reads each one under the same number.
         */
        fun argumentKey(argument: Int) = "web_page_argument_$argument"
    }
}
