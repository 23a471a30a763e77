/*
 * Runs the welcome screen, which has an optional app-switch button, register and login buttons,
 * tappable terms and privacy links, and a paged welcome-image carousel. onCreate reads display
 * attributes from the arguments and logs the package signing key hash. onViewCreated calls
 * setupViews, which builds every control from the application configuration and creates the image
 * adapter and autoScroller. onResume starts the scroller, reloads the sorted image URLs into the
 * adapter and subscribes configListener, and onPause undoes the scroller and subscription steps.
 * Configuration changes recreate the view through a detach and attach, while image changes reload
 * the images and rebuild the controls in place.
 */
package app.ui

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.viewpager2.widget.ViewPager2
import app.auth.ui.ClickRouter
import app.images.HeroImageComparator
import app.logging.Logger
import app.site.AppSwitchListType
import app.tasks.CallbackAdapter
import com.google.android.material.tabs.TabLayout
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.DataStore
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.model.AppSwitch
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.ThemedButton
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.ThemedTextView
import com.vallera.branovan.android.client.whitelabel.lib.utils.ImagePagerController
import com.vallera.branovan.android.client.whitelabel.lib.utils.JsonMapperHolder
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder
import com.vallera.branovan.android.client.whitelabel.lib.utils.VersionUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.WelcomeImageAdapter
import com.vallera.branovan.android.client.whitelabel.lib.utils.orEmpty
import com.vallera.branovan.android.sdk.model.Consumer
import java.security.MessageDigest
import java.util.ArrayList
import java.util.Collections

/**
 * Fragment that displays the welcome screen to users
 */
class WelcomeFragment : BaseFragment() {

    /**
     * Copied from the application's consumer in setupViews. Null means no consumer, which shows
     * the login button and the terms and privacy text.
     */
    private var consumer: Consumer? = null
    // The pager adapter, which provides the pages to the view pager widget.
    private var imageAdapter: WelcomeImageAdapter? = null

    /**
     * Assigned only inside setupViews, and only when an activity is present and pager setup does
     * not throw. onResume and onPause read it, so they rely on setupViews having assigned it
     * first.
     */
    private lateinit var autoScroller: ImagePagerController

    /**
     * Added in onResume and removed in onPause, so these callbacks arrive only while the fragment
     * is resumed.
     */
    private val configListener = object : DataStore.DataObserverAdapter() {
        override fun onWelcomeImagesChanged() {
            Logger.log("OnWelcomeImagesUpdated()")
            try {
                reloadWelcomeImages()
                // view is null when the fragment has no view hierarchy, and setupViews then does
                // nothing.
                setupViews(view)
            } catch (e: Exception) {
                Logger.error(e, "Failed to reload welcome images on welcome images update")
            }
        }

        override fun onConfigurationChanged() {
            // The fragment transaction below needs the fragment to be added to an activity.
            if (isAdded) {
                hideProgress()
                try {
                    (activity as WhiteLabelMainActivity).supportFragmentManager.beginTransaction().let {
                        it.detach(this@WelcomeFragment)
                        it.attach(this@WelcomeFragment)
                        it.commit()
                    }
                } catch (e: Exception) {
                    Logger.error(e, "failed to init view on app config change")
                }
            }
        }
    }

    /*
    ////////////////////////////////////////////////////////////////////
    //
    // LIFECYCLE METHODS
    //
    ////////////////////////////////////////////////////////////////////
    */

    interface WelcomeListener {
        fun onWelcomeTermsAndConditionsClicked()
        fun onWelcomePrivacyPolicyClicked()
        fun onWelcomeRegisterClicked(view: View)
        fun onWelcomeLoginClicked()
    }

    /**
     * Configure the fragment after creation. Initializes display attributes field
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getParcelable gives null when the arguments hold nothing under DISPLAY_ATTRIBUTES_KEY.
        themeHolder = arguments.orEmpty().getParcelable(DISPLAY_ATTRIBUTES_KEY)

        val context = whiteLabelApplication
        val sdkVersion = VersionUtils.sdkVersion

        // show facebook hash values
        var keyHash = ""
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            // If signatures is null, the !! throws, the catch logs it and keyHash stays empty.
            for (signature in info.signatures!!) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                // Each signature is hashed and Base64-encoded into the same variable, so with
                // several signatures only the last one's hash is logged.
                keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT)
            }
        } catch (e: Exception) {
            Logger.error(e, "Could not get facebook hash")
        }
        Logger.info("Key hash: $keyHash for package name:" + whiteLabelApplication.packageName)
    }

    /**
     * Pauses the AutoScroller
     */
    override fun onPause() {
        super.onPause()
        // Flags a pending update and removes any queued runnable, so the pager does not
        // auto-advance while paused.
        autoScroller.hasPendingUpdate = true
        autoScroller.handler.removeCallbacks(autoScroller.updateRunnable)
        Logger.log("onPause()")
        whiteLabelApplication.config.removeObserver(configListener)
    }

    /**
     * Resumes the auto scroller and reloads the welcome images
     */
    override fun onResume() {
        super.onResume()

        Logger.log("OnResume()")
        // Queues the first automatic page change 5000 ms after resuming.
        autoScroller.handler.postDelayed(autoScroller.updateRunnable, 5000L)
        if (whiteLabelApplication.isLoginAtStartup) {
            (activity as WhiteLabelMainActivity).logBackStack()
        }
        Logger.log("Reloading welcome images now")
        // Reloading on every resume re-sorts the configured images and pushes them into the
        // existing adapter, if there is one.
        reloadWelcomeImages()
        whiteLabelApplication.config.addObserver(configListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    override fun usesActionBarToggle(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_welcome, container, false)
    }

    override fun getTitle(): String {
        return ""
    }

    /*
    ////////////////////////////////////////////////////////////////////
    //
    // UI INTERACTION METHODS
    //
    ////////////////////////////////////////////////////////////////////
    */

    private fun setupViews(view: View?) {
        // With no view, nothing is set up. Without a configuration, only the pager section after
        // this block runs.
        view?.let {
            if (whiteLabelApplication.config.hasConfiguration()) {
                consumer = whiteLabelApplication.consumer
                val appSwitchJson = whiteLabelApplication.config.configurationOrDefault.configuration.getString("appSwitch", null)
                var appSwitches = ArrayList<AppSwitch>()
                if (appSwitchJson != null && !appSwitchJson.isEmpty()) {
                    try {
                        // Parses the JSON string stored under the "appSwitch" key. On a parse
                        // failure the list stays empty, so the app-switch container is hidden.
                        appSwitches.addAll(JsonMapperHolder.OBJECT_MAPPER.readValue(appSwitchJson, AppSwitchListType()) as List<AppSwitch>)
                    } catch (e: Exception) {
                        Logger.error(e, "App Switch Failed to convert app switches")
                    }

                }
                run {
                    // The loop walks backwards so that removeAt does not shift entries not yet
                    // visited. For a size of 3 it checks indexes 2, 1 and 0.
                    var i = appSwitches.size
                    while (--i >= 0) {
                        if (TextHelper.isBlank(appSwitches[i].channelKey)) {
                            appSwitches.removeAt(i)
                        }//Remove invalid app switches
                    }
                }

                // Only the first valid app switch becomes a button, and only when no consumer is
                // set.
                if (appSwitches.isNotEmpty() && whiteLabelApplication.consumer == null) {
                    view.findViewById<View>(R.id.appswitch_container)!!.visibility = View.VISIBLE
                    var theAppSwitch = appSwitches[0]
                    val appSwitchButton = view.findViewById<ThemedButton>(R.id.appswitch_button)!!
                    appSwitchButton.text = theAppSwitch.title
                    appSwitchButton.setOnClickListener(AppSwitchClickListener(this, theAppSwitch))
                } else {
                    view.findViewById<View>(R.id.appswitch_container)!!.visibility = View.GONE
                }

                val registerButton = view.findViewById<Button>(R.id.fragment_welcome_create_account_button)!!
                registerButton.text = getStringResource(R.string.EE_CREATE_ACCOUNT_BUTTON_TITLE)
                registerButton.setOnClickListener(ClickRouter(this, 3))
                registerButton.visibility = View.VISIBLE

                // login
                val loginButton = view.findViewById<Button>(R.id.fragment_welcome_login_button)!!
                val loginRegisterSeparator = view.findViewById<View>(R.id.fragment_welcome_login_register_divider)!!
                // Login and its divider show only when no consumer is set, while register is
                // always shown.
                if (consumer == null) {
                    loginButton.text = getStringResource(R.string.EE_LOGIN_TITLE)
                    loginButton.setOnClickListener(FragmentClickListener(this, 5))
                    loginButton.visibility = View.VISIBLE
                    loginRegisterSeparator.visibility = View.VISIBLE
                } else {
                    loginButton.visibility = View.GONE
                    loginRegisterSeparator.visibility = View.GONE
                }

                // prepare terms and conditions and privacy span
                val termsAndPrivacy = view.findViewById<ThemedTextView>(R.id.fragment_welcome_terms_privacy_textview)!!

                // The button colour from the configuration's sessionHelper tints the whole text
                // and is also laid over each link range.
                val theme = view.context.applicationContext.let { (it as WhiteLabelApplication).config.configurationOrDefault.sessionHelper }
                val primary = theme.getColour(ThemeHolder.ColorKey.button)
                termsAndPrivacy.setTextColor(primary)

                // Each flag is true when the configured text differs from the empty string.
                val hasTerms = "" != whiteLabelApplication.config.configurationOrDefault.termsAndConditions
                val hasPrivacy = "" != whiteLabelApplication.config.configurationOrDefault.privacy

                // hide terms and conditions in case the consumer is already logged in
                if ((hasTerms || hasPrivacy) && consumer == null) {
                    val termsAndCon = getStringResource(R.string.EE_TS_AND_CS_TITLE)
                    val privacy = getStringResource(R.string.EE_REGISTER_PRIVACY)
                    val and = " " + getStringResource(R.string.EE_WELCOME_AGREE_TEXT_AND) + " "
                    // With both flags set, msg becomes agree text, space, terms title, " and ",
                    // privacy title. With only privacy set, it is agree text, space, privacy
                    // title.
                    var msg = getStringResource(R.string.EE_WELCOME_AGREE_TEXT) + " "

                    if (hasTerms) {
                        msg += termsAndCon
                        if (hasPrivacy) {
                            msg += and
                        }
                    }

                    if (hasPrivacy) {
                        msg += privacy
                    }

                    val spanned = SpannableString(msg)
                    val tcSpan = TermsAndConditionsSpan(this)
                    val ppSpan = PrivacyPolicySpan(this)

                    // indexOf takes the first match of each title in msg. When a flag is false its
                    // start is -1, but the span guards below skip that range.
                    val tcStart = msg.indexOf(termsAndCon)
                    val tcEnd = tcStart + (termsAndCon.let { it.length })

                    val pStart = msg.indexOf(privacy)
                    val pEnd = pStart + (privacy.let { it.length })

                    if (hasTerms) {
                        // A clickable span and a colour span cover the same range, so each link
                        // gets both tap handling and the button colour.
                        spanned.setSpan(tcSpan, tcStart, tcEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spanned.setSpan(ForegroundColorSpan(primary), tcStart, tcEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    if (hasPrivacy) {
                        spanned.setSpan(ppSpan, pStart, pEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        spanned.setSpan(ForegroundColorSpan(primary), pStart, pEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    //Set text and add span
                    termsAndPrivacy.text = spanned
                    // LinkMovementMethod passes taps through to the clickable spans.
                    termsAndPrivacy.movementMethod = LinkMovementMethod.getInstance()
                    termsAndPrivacy.visibility = View.VISIBLE
                } else {
                    termsAndPrivacy.visibility = View.GONE
                }
            }

            try {
                val viewPager = view.findViewById<ViewPager2>(R.id.fragment_welcome_viewpager)!!
                val tabLayout = view.findViewById<TabLayout>(R.id.fragment_welcome_viewpager_page_indicator)!!
                // Keeps up to five pages on each side of the current one alive off screen.
                viewPager.offscreenPageLimit = 5

                // With no activity, neither imageAdapter nor autoScroller is created.
                activity?.let {
                    // set pager adapter, number of pages to welcome images size
                    val imageUrlList = whiteLabelApplication.config.welcomeImages.map { image -> image.imageUrl };
                    // Uses config.welcomeImages in its current order. reloadWelcomeImages sorts
                    // that same list in place, so pages follow the comparator order once a reload
                    // has run.
                    imageAdapter = WelcomeImageAdapter(this, imageUrlList as ArrayList<String>, whiteLabelApplication.userAgent)
                    viewPager.adapter = imageAdapter

                    // The tab indicator is wired to the pager only when there is more than one
                    // page.
                    if (imageAdapter!!.itemCount > 1) {
                        com.google.android.material.tabs.TabLayoutMediator(tabLayout, viewPager, CallbackAdapter.tertiary).attach()
                    }

                    // Each setupViews call replaces the controller with a new one bound to the new
                    // adapter.
                    autoScroller = ImagePagerController(viewPager, imageAdapter!!, whiteLabelApplication.preferences)
                }
            } catch (e: Exception) {
                // A failure leaves the previously assigned adapter and controller in place and
                // only logs a warning.
                Logger.warn(e, "Exception while setting up background ViewPager")
            }
        }
    }

    private fun reloadWelcomeImages() {
        whiteLabelApplication?.let {
            it.config?.let { config ->
                val welcomeImages = config.welcomeImages
                Logger.log("Number of welcome images: %s", welcomeImages.size)
                // Sorts config.welcomeImages in place, so the configuration's own list is reordered
                // too.
                Collections.sort(welcomeImages, HeroImageComparator.comparator)
                val imageUrls = welcomeImages.map { image -> image.imageUrl }
                // Before setupViews has created an adapter, only the sort takes effect.
                if (imageAdapter is WelcomeImageAdapter) {
                    Logger.log("Setting image urls to pager now")
                    val adapter = imageAdapter as WelcomeImageAdapter
                    // The adapter's items are cleared and refilled under its own lock, and
                    // notifyDataSetChanged then rebinds every page.
                    synchronized(adapter) {
                        adapter.items.clear()
                        adapter.items.addAll(imageUrls)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        val DISPLAY_ATTRIBUTES_KEY = WelcomeFragment::class.java.getName() + ".key.displayAttributes"
    }
}
