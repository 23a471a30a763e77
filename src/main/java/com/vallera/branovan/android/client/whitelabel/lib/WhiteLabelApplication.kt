/*
 * Boots the app's shared services in onCreate (logging, preferences, the DataStore, location, the
 * SDK, geofencing, analytics, push and Dynatrace), then drives a combined "main search" each time
 * the app comes to the foreground. Location fixes go into onLocationUpdate, which builds the
 * search. Results come back through searchResultListener or the global SDK message listener into
 * handleSearchResult. That method writes sites, images, tags, configuration, nearby items and
 * wallet into the DataStore, releases searchLatch, and starts or clears geofences. Activities are
 * held only through WeakReferences, and a logout that arrives while no main activity is attached
 * is parked in pendingLogout until attachMainActivity runs. Push setup is guarded by
 * pushInitialized and can be triggered either at startup, when a configuration is already stored,
 * or by a DataStore configuration change.
 */
package com.vallera.branovan.android.client.whitelabel.lib

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ApplicationInfo
import android.location.Location
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.webkit.WebView
import com.vallera.branovan.android.client.whitelabel.lib.push.AppNotificationListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import callback.SdkCallback
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.bt.BeaconScanningService
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.ShowLogoutAlertRunnable
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.SplashScreenActivity
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity
import com.vallera.branovan.android.client.whitelabel.lib.utils.AnalyticsTracker
import com.vallera.branovan.android.client.whitelabel.lib.utils.AppPreferences
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable
import com.vallera.branovan.android.client.whitelabel.lib.utils.PermissionHelper
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.VersionUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.WebViewCache
import com.vallera.branovan.android.sdk.BranovanSdk
import com.vallera.branovan.android.sdk.BranovanSdkConfiguration
import com.vallera.branovan.android.sdk.BranovanSdkFactory
import com.vallera.branovan.android.sdk.message.BaseMessage
import com.vallera.branovan.android.sdk.message.LogoutConsumerMessage
import com.vallera.branovan.android.sdk.message.MessageListener
import com.vallera.branovan.android.sdk.message.SearchResultMessage
import com.vallera.branovan.android.sdk.message.SyncWithServerMessage
import com.vallera.branovan.android.sdk.model.Consumer
import com.vallera.branovan.android.sdk.model.HeroImageScreen
import com.vallera.branovan.android.sdk.model.LoyaltyScheme
import com.vallera.branovan.android.sdk.model.Offer
import com.vallera.branovan.android.sdk.model.Search
import com.vallera.branovan.android.sdk.model.SearchResourceTypes
import com.vallera.branovan.android.sdk.model.Site
import com.vallera.branovan.android.sdk.model.Tag
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.PrivacyManager
import com.urbanairship.UAirship
import com.dynatrace.android.agent.Dynatrace
import com.dynatrace.android.agent.conf.DynatraceConfigurationBuilder
import common.CommonUtils
import dao.UserDataDAO
import geofence.GeofenceManager
import geofence.RemoveFencesCallback
import listeners.LocationUpdateListener
import listeners.RegionUpdateListener
import listeners.SearchResultListener
import listeners.SitesSearchListener
import app.location.LocationDispatcher
import app.location.LocationProvider
import logging.DefaultTree
import logging.LoggingSetup
import logging.PrimaryTree
import com.facebook.login.LoginManager
import mapping.DisplayableMapper
import monitoring.PerformanceMonitor
import performance.PerformanceLogger
import session.SessionTimer
import app.site.SiteSettings
import splash.SplashTask
import startup.StartupHelper
import tasks.ForegroundTask
import webview.WebViewHelper
import timber.log.Timber
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch

/**
 * Acts as its own LifecycleOwner: the registry is created and moved to CREATED in onCreate, so
 * getLifecycle must not be called before onCreate has run.
 */
open class WhiteLabelApplication : Application(), LifecycleOwner {
    /**
     * Set by attachMainActivity and read by the logout handler, the beacon connection, the badge
     * updates and configuration changes; a null or cleared reference means no main activity is
     * available, and each reader checks for that.
     */
    var mainActivityRef: WeakReference<WhiteLabelMainActivity>? = null
    @JvmField
    var splashActivityRef: WeakReference<SplashScreenActivity>? = null
    var fenceManager: GeofenceManager? = null
    lateinit var eventTracker: AnalyticsTracker
    var startupHelper: StartupHelper? = null
    lateinit var sessionTimer: SessionTimer
    var webViewHelper: WebViewHelper? = null
    var lifecycleRegistry: LifecycleRegistry? = null

    /**
     * Becomes true once a site search meets the page-size rule in handleSearchResult. After that,
     * later site results no longer overwrite the stored sites, and searchSites answers from the
     * DataStore without a network call.
     */
    var hasAllSites: Boolean = false
    lateinit var webViewCache: WebViewCache
    @JvmField
    val searchLatch = CountDownLatch(1)
    lateinit var locationHelper: PermissionHelper

    lateinit var preferences: AppPreferences
    lateinit var sdk: BranovanSdk
    lateinit var locationTracker: LocationProvider
    var beaconService: BeaconScanningService? = null
    /**
     * Holds the result of bindService so bindBeaconService does not bind twice; a false result
     * lets the next call try again.
     */
    var beaconServiceBound: Boolean = false
    lateinit var config: DataStore
    /**
     * The location used by the current session's main search. Null means no main search has run
     * yet, so onLocationUpdate will search unconditionally. It is cleared on each foreground and
     * after any non-successful search result.
     */
    var lastLocation: Location? = null
    /**
     * Set after the first search result of any kind; until then startRegionMonitoring does
     * nothing.
     */
    var isSdkReady: Boolean = false
    /**
     * Loaded lazily: an empty value triggers loadUserAgent on read, and the getter can still
     * return null if the WebView could not be created.
     */
    var userAgent: String? = null
        get() {
            if (TextHelper.isNullOrEmpty(field)) {
                loadUserAgent()
            }
            return field
        }

    /**
     * Serializes onApplicationForeground so two foreground transitions cannot interleave their
     * location and beacon setup.
     */
    val stateLock = Any()
    /**
     * Set when a logout succeeds while no main activity is attached; attachMainActivity consumes
     * it.
     */
    var pendingLogout = false
    var pushInitialized: Boolean = false

    val callbackListener = SdkCallback(this)

    /**
     * Registered in onCreate. Every configuration change calls initPush, which returns at once
     * after its first run.
     */
    val pushInitCallback = object : DataStore.DataObserverAdapter() {
        override fun onConfigurationChanged() {
            initPush()
        }
    }

    /**
     * The global listener handed to the SDK factory in initSdk. It handles SSL failures, server
     * sync results and logout outcomes for the whole app.
     */
    val sdkMessageListener = object : MessageListener<Any> {
        override fun onMessage(message: Any) {
            Timber.d("Global Sdk message: %s", message)
            if (message is BaseMessage) {
                // Any message flagged as an SSL failure invalidates the stored wallet sync,
                // whatever its concrete type.
                if (message.getTypeExtension() == BaseMessage.TypeExtension.FAILED_SSL) {
                    preferences!!.clearWalletSyncSuccess()
                }
            }
            if (message is SyncWithServerMessage) {
                if (message.searchResultMessage != null) {
                    // Passing true treats a sync result as a combined search, so a failed sync
                    // that included the wallet clears the wallet state in handleSearchResult.
                    handleSearchResult(message.searchResultMessage, true)
                }
                // If the sync completed but still no configuration exists, the splash screen is
                // advanced on the main thread, provided it is still alive.
                if (!config!!.hasConfiguration()) {
                    val splashActivity = if (splashActivityRef != null) splashActivityRef!!.get() else null
                    if (splashActivity != null) {
                        UiUtils.runOnMain(SplashTask(splashActivity, 2))
                    }
                }
            } else if (message is LogoutConsumerMessage) {
                if (message.type == LogoutConsumerMessage.Type.SUCCESS) {
                    // Local state is cleared before any UI work, so the logout takes effect even
                    // if no activity can show it.
                    handleLogoutSuccess()
                    val activity = if (mainActivityRef != null) mainActivityRef!!.get() else null
                    if (activity == null) {
                        Timber.d("Activity null, cannot log out")
                        // Parked so the navigation and alert are replayed when the next main
                        // activity attaches.
                        pendingLogout = true
                    } else {
                        Timber.d("Activity not null, handling sdk logout")
                        activity.navigator.onWhiteLabelMainActivitySdkLogout()
                        if (activity.rootView != null) {
                            // Posted to the root view so the alert runs on the UI thread, after
                            // the navigation call has been made.
                            activity.rootView!!.post(ShowLogoutAlertRunnable(activity))
                        }
                    }
                }
            }
        }
    }

    val searchResultListener = SearchResultListener(this)

    val regionUpdateListener = RegionUpdateListener(this, 0)

    val locationUpdateListener = LocationUpdateListener(this)

    /**
     * Connects to the beacon service. The binder is cast to LocalBinder, so the service must run
     * in this process; scanning is enabled as soon as the connection is made.
     */
    val beaconConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder?) {
            Timber.d("OnServiceConnected() - beacon")
            if (service != null) {
                // Gives the service the current main activity only if one is attached at
                // connection time.
                val binder = service as BeaconScanningService.LocalBinder
                beaconService = binder.serviceRef
                beaconService!!.setScanningEnabled(true)
                val activity = if (mainActivityRef != null) mainActivityRef!!.get() else null
                if (activity != null) {
                    beaconService!!.setActivity(activity)
                }
            }
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            Timber.d("OnServiceDisconnected() - beacon")
            // Dropping the reference makes onApplicationForeground skip re-enabling scanning until
            // the service reconnects.
            beaconService = null
        }
    }

    /**
     * The server configuration wins whenever it contains loginAtStartup, even if it is false;
     * otherwise the resource flag decides. Example: server value false with a resource value of
     * true gives false. The result is false if the application cannot be resolved from the
     * context.
     */
    val isLoginAtStartup: Boolean get() {
        var setting = false
        val application = VersionUtils.getWhiteLabelAppFromContext(this)
        if (application != null) {
            if (application.config!!.getConfigurationOrDefault().configuration.asMap().containsKey("loginAtStartup")) {
                setting = application.config!!.getConfigurationOrDefault().configuration.getBoolean("loginAtStartup", false)
            } else {
                setting = application.preferences!!.context.resources
                        .getBoolean(R.bool.enforce_login_on_startup)
            }
        }
        return setting
    }

    /**
     * Receives the site list from searchSites, either straight from the DataStore or after a site
     * search completes.
     */
    interface SitesCallback {
        fun onSitesLoaded(sites: List<Site>)
    }

    /**
     * Always requests hero, tag, nearby, configuration, welcome and menu images. Sites are added
     * unless shouldFetchSitesAtStartup is false. The wallet is added only while a consumer is
     * logged in, and that case uses the startup page size instead of the normal one. The method
     * also refreshes lastLocation from the provider, which may set it to null.
     */
    fun buildMainSearch(): Search {
        Timber.d("Executing search for all getItems except sites!")
        lastLocation = getLastKnownLocation()
        val builder = Search.Builder()
        builder.addType(SearchResourceTypes.heroImageType())
        if (appSettings.configuration.getBoolean("shouldFetchSitesAtStartup", true)) {
            Timber.d("adding sites type to the search")
            builder.addType(SearchResourceTypes.siteType())
        }
        builder.addType(SearchResourceTypes.tagType())
        builder.addType(SearchResourceTypes.nearbyType())
        builder.addType(SearchResourceTypes.configurationType())
        builder.addType(SearchResourceTypes.welcomeImageType())
        builder.addType(SearchResourceTypes.menuImageType())
        builder.setLocation(lastLocation)
        val distance = config!!.getConfigurationOrDefault().getSearchRadius()
        builder.setDistance(distance)
        val pageSize: Int
        // A non-null consumer means a logged-in user, whose wallet is fetched in the same request.
        if (consumer != null) {
            builder.addType(SearchResourceTypes.walletType())
            pageSize = config!!.getConfigurationOrDefault().getPageSizeAtStartup()
        } else {
            pageSize = config!!.getConfigurationOrDefault().getPageSize()
        }
        builder.setSize(pageSize)
        Timber.d("Main search, location:" + lastLocation + " pagesize:" +
                pageSize + " distance: " + distance)
        return builder.build()
    }

    /**
     * Replays a parked logout only if nobody has logged in since; if a consumer now exists, the
     * parked logout is dropped. A stored configuration is applied to the new activity straight
     * away.
     */
    fun attachMainActivity(activity: WhiteLabelMainActivity) {
        mainActivityRef = WeakReference(activity)
        if (pendingLogout) {
            pendingLogout = false
            if (consumer == null) {
                activity.navigator.onWhiteLabelMainActivitySdkLogout()
                if (activity.rootView != null) {
                    activity.rootView!!.post(ShowLogoutAlertRunnable(activity))
                }
            }
        }
        if (config!!.hasConfiguration()) {
            UiUtils.applyConfiguration(activity)
        }

    }

    /**
     * Creates a throwaway WebView to read its default user agent. Failures are logged and leave
     * the previous value in place.
     */
    fun loadUserAgent() {
        try {
            val current = WebView(this)
            val userAgentStr = current.settings.userAgentString
            Timber.d("User agent string is:" + userAgentStr)
            if (userAgentStr != null) {
                userAgent = userAgentStr
            }
        } catch (e: Exception) {
            Timber.w(e, "Exception found when getting user agent string from WebView")
        }

    }

    /**
     * Does nothing before the first search result. It needs the background_location resource flag
     * and location permission. Requests are throttled under the manager's lock.
     */
    fun startRegionMonitoring(sites: List<Site>) {
        Timber.d("Will start region monitoring for " + sites.size + " sites")
        if (isSdkReady) {
            val manager = fenceManager!!
            Timber.d("setupFences called!")
            val application = manager.app
            if (application != null && application.resources.getBoolean(R.bool.background_location)
                    && manager.app.locationHelper!!.hasLocationPermission()) {
                synchronized(manager.lock) {
                    // Skips a setup requested within ten seconds of the previous one
                    val difference = Math.abs(System.currentTimeMillis() - manager.lastSetupTime)
                    // Example: a previous setup 4000 ms ago is skipped; at 12000 ms the timestamp
                    // is updated first and then setupFences runs, so a concurrent caller waiting
                    // on the lock sees the new time.
                    if (difference < 10000L) {
                        Timber.d("setupFences already processing, returning (NOT starting a duplicate setup), difference in millis with previous request: %s",
                                difference)
                    } else {
                        Timber.d("setupFences collectSites(), diff: %s processing timestamp: %s",
                                difference, manager.lastSetupTime)
                        manager.lastSetupTime = System.currentTimeMillis()
                        manager.setupFences()
                    }
                }
            } else {
                Timber.w("Cannot setup fences as there are no location permissions given or application reference is null somehow")
            }
        }
    }

    /**
     * Falls back to the stored main activity when none is passed, and returns false when neither
     * exists.
     */
    fun updateActivityUnread(inputActivity: WhiteLabelMainActivity?,
                             amount: Int): Boolean {
        var activity = inputActivity
        if (activity == null) {
            activity = if (mainActivityRef != null) mainActivityRef!!.get() else null
        }
        return if (activity != null) activity.getSession().setWalletBadgeCount(amount) else false
    }

    fun updateUnreadWithoutPush(amount: Int): Boolean {
        try {
            // `and` does not short-circuit, so the launcher badge is still applied when no
            // activity is attached. The result is true only if both updates succeed.
            return updateActivityUnread(null, amount) and
                    CommonUtils.applyBadgeCount(this, amount)
        } catch (e: Exception) {
            Timber.e(e, "Exception thrown when updating unread wallet amount (push disabled)")
            return false
        }

    }

    /**
     * The amount is a change added to the stored push-enabled count, and zero means reset.
     * Example: stored 3 and amount 2 gives 5; stored 3 and amount -5 gives -2, which is clamped to
     * 0. It returns false without touching anything unless all channels are enabled.
     */
    fun updateUnreadWithPush(amount: Int): Boolean {
        try {
            if (preferences!!.areAllChannelsEnabled()) {
                val unread = preferences!!.getUnreadWalletCountPushEnabled()
                var newCount: Int
                if (amount == 0) {
                    newCount = 0
                } else {
                    newCount = unread + amount
                }
                if (newCount < 0) {
                    newCount = 0
                }
                preferences!!.preferences.edit().putInt(AppPreferences.unreadWalletCountPushEnabledKey, newCount).apply()
                return updateActivityUnread(null, newCount) and
                        CommonUtils.applyBadgeCount(this, newCount)
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception thrown when updating unread wallet amount (push enabled)")
            return false
        }

        return false
    }

    /**
     * Stores each requested resource type in the DataStore. It then marks the SDK ready, releases
     * searchLatch, and on success starts or clears geofences. searchIncludesOtherThanWallet tells
     * it whether the wallet was fetched alongside other types.
     */
    fun handleSearchResult(message: SearchResultMessage, searchIncludesOtherThanWallet: Boolean) {
        val success = message.type == SearchResultMessage.Type.SUCCESS
        // This parses as (!success && result == null) || search == null. A failed message that
        // still carries a result and a search is therefore processed per type below.
        if (!success && message.getResult() == null || message.search == null) {
            if (message.getTypeExtension() == BaseMessage.TypeExtension.FAILED_SSL) {
                preferences!!.clearWalletSyncSuccess()
                // The DataStore instance is the lock for session and list writes, shared with the
                // writes further down.
                synchronized(config!!) {
                    SessionCleaner(config!!.app).clear()
                }
            } else if (searchIncludesOtherThanWallet && message.getSearch() != null && message.getSearch().getTypes().contains(SearchResourceTypes.walletType())) {
                preferences!!.clearWalletSyncSuccess()
                synchronized(config!!) {
                    SessionCleaner(config!!.app).clear()
                }
            }
        } else {

            // Nearby offers and loyalty schemes are grouped into the displayables map by their tags
            val timings = HashMap<String, MutableList<Displayable>>()
            // Iterates the types that were requested, not those present in the result, so each
            // branch assumes the matching result field is filled.
            for (searchType in message.search.types) {
                val type = searchType.getName()
                Timber.d("Search result, type:" + searchType.getName())
                if (type == SearchResourceTypes.siteType().getName()) {
                    val sites = message.result.sites
                    Timber.d("Search sites response size:" + sites!!.size)
                    // Once hasAllSites is true, smaller site lists from later searches cannot
                    // replace the full list.
                    if (!hasAllSites) {
                        config!!.setSites(sites)
                    }
                    // A full list is assumed when the request size equals the configured page
                    // size, sites were requested and the wallet was not. Both searchSites and a
                    // logged-out main search meet this rule.
                    if (message.search.size == config!!.getConfigurationOrDefault().getPageSize() && message.search
                                    .types.contains(SearchResourceTypes.siteType()) &&
                            !message.search.types.contains(SearchResourceTypes.walletType())) {
                        Timber.d("setting hasAllSites to true")
                        hasAllSites = true
                    }
                } else if (type == SearchResourceTypes.heroImageType().getName()) {
                    Timber.d("Got heros from search:" + message.getResult().getHeroImages().size)
                    val images = message.getResult().getHeroImages()
                    synchronized(config!!) {
                        config!!.putListAndNotify("list.heroimages", images)
                    }
                    // Only cache item images if the message represents a successful response.
                    if (success) {
                        // Cache image resources.
                        val applicableScreens =
                                arrayOf(HeroImageScreen.WEB, HeroImageScreen.FACEBOOK, HeroImageScreen.TWITTER)
                        // The cache receives the resources of hero images for the web, Facebook
                        // and Twitter screens only; failed responses skip this step.
                        webViewCache!!.removeExpired(images.filter { applicableScreens.contains(it.screen) }.map { it.resource ?: "" })
                    }
                } else if (type == SearchResourceTypes.welcomeImageType().getName()) {
                    Timber.d("Got welcome images from search:" + message.getResult().getWelcomeImages().size)
                    synchronized(config!!) {
                        config!!.putListAndNotify("list.welcomeimages", message.getResult().getWelcomeImages())
                    }
                } else if (type == SearchResourceTypes.tagType().getName()) {
                    synchronized(config!!) {
                        config!!.putListAndNotify("list.tags", message.getResult().getTags())
                    }
                } else if (type == SearchResourceTypes.menuImageType().getName()) {
                    config!!.setMenuImages(message.getResult().getMenuImages())
                } else if (type == SearchResourceTypes.configurationType().getName()) {
                    // This local shadows the DataStore field, which is why the lines below use
                    // this.config.
                    val config = message.result.configuration
                    Timber.d("Configuration:" + config)
                    if (message.type == SearchResultMessage.Type.SUCCESS) {
                        if (!this.config!!.hasConfiguration()) {
                            startupHelper!!
                        }

                        this.config!!.setConfigurationModel(config)
                        val activity = if (mainActivityRef != null) mainActivityRef!!.get() else null
                        if (activity != null) {
                            UiUtils.applyConfiguration(activity)
                        }
                        // Performance logging defaults to on; a false server setting disables the
                        // monitor, and nothing here turns it back on.
                        if (!this.config!!.getConfigurationOrDefault().configuration.getBoolean("performanceLoggingEnabled", true)) {
                            PerformanceMonitor.getInstance().disable()
                        }
                    }
                } else if (type == SearchResourceTypes.nearbyType().getName()) {
                    // Loyalty schemes and offers are also indexed by tag. The full list is stored
                    // under the null key and each tag under its own name. Example: an offer tagged
                    // food and drinks appears in three lists. Other object types appear only in
                    // the full list.
                    val nearbyDisplayables = message.result.nearby
                    for (obj in nearbyDisplayables!!) {
                        if (LoyaltyScheme::class.java.isAssignableFrom(obj.javaClass)) {
                            val scheme = obj as LoyaltyScheme
                            addToTagMap(scheme.tags, Displayable.fromObject(scheme), timings)
                        } else if (Offer::class.java.isAssignableFrom(obj.javaClass)) {
                            val offer = obj as Offer
                            addToTagMap(offer.tags, Displayable.fromObject(offer), timings)
                        }
                    }
                    config!!.setSearchResults(null, DisplayableMapper.toDisplayables(nearbyDisplayables))
                    for ((tag, arr) in timings) {
                        Timber.d("Adding number of search displayables for tag:$tag size:${arr.size}")
                        config!!.setSearchResults(tag, arr)
                    }
                } else if (type == SearchResourceTypes.walletType().getName()) {
                    val walletDisplayables = ArrayList<Displayable>()
                    for (`object` in (message.result.wallet)!!) {
                        walletDisplayables.add(Displayable.fromObject(`object`))
                    }
                    this.config!!.setMyStuff(walletDisplayables)
                    // The wallet sync flag changes only when the wallet came with other types. On
                    // failure the stored wallet is also cleared, so stale items are not shown as
                    // synced.
                    if (searchIncludesOtherThanWallet || message.getSearch().getTypes().size > 1) {
                        if (success) {
                            preferences!!.markWalletSynced()
                        } else {
                            preferences!!.clearWalletSyncSuccess()
                            config!!.setMyStuff(null)
                        }
                    }
                }
            }
        }
        // Clearing lastLocation lets the next location update retry the main search.
        if (message.type != SearchResultMessage.Type.SUCCESS) {
            lastLocation = null
        }
        // Set even on failure, so waiters on the latch are not blocked forever by a failed first
        // search.
        isSdkReady = true
        searchLatch.countDown()

        // After a successful search, region monitoring is started or the existing fences are removed.
        if (success) {
            // A geofence count of zero removes every registered fence. The callback gets a copy of
            // the tracked fences, so later changes to that list do not affect it.
            if (this@WhiteLabelApplication.config!!.getConfigurationOrDefault().getGeofenceCount() > 0) {
                startRegionMonitoring(this@WhiteLabelApplication.config!!.getSites())
            } else {
                val manager = fenceManager!!
                manager.geofencingClient.removeGeofences(manager.createPendingIntent()).addOnCompleteListener(
                        RemoveFencesCallback(manager, ArrayList(manager.trackedFences), ArrayList(), null))
            }
        }
    }

    /**
     * Starts a new list for each unseen tag name. Null tags are ignored, and a tag name listed
     * twice on one item adds the displayable twice.
     */
    fun addToTagMap(tags: List<Tag>?, displayable: Displayable, timings: MutableMap<String, MutableList<Displayable>>) {
        if (tags != null) {
            for (tag in tags) {
                val list = (if (timings.containsKey(tag.name)) timings[tag.name] else ArrayList<Displayable>())!!
                list.add(displayable)
                timings[tag.name] = list
            }
        }
    }

    /**
     * MultiDex is installed right after the base context is attached, before onCreate touches any
     * class.
     */
    final override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex installation
        androidx.multidex.MultiDex.install(base)
    }

    /**
     * Order matters here. Preferences, the DataStore and the permission helper must exist before
     * the location provider and the SDK, which take them. initPush dereferences startupHelper, so
     * it runs only after startupHelper is assigned.
     */
    final override fun onCreate() {
        super.onCreate()

        // Plant the logging tree
        val tree: Timber.Tree = if (LoggingSetup.getMode(this) == 1) PrimaryTree() else DefaultTree()
        val forest = Timber.Forest
        Timber.plant(tree)
        forest.d("Whitelabel Application onCreate()")
        locationHelper = PermissionHelper(this)
        preferences = AppPreferences(applicationContext)
        config = DataStore(this)
        config!!.addObserver(pushInitCallback)

        locationTracker = LocationProvider(applicationContext, config!!, preferences!!,
                resources.getBoolean(R.bool.background_location), locationHelper!!)
        loadUserAgent()
        // Prefers the channel key persisted by the last initSdk call and falls back to the bundled
        // resource. initSdk writes the chosen key back, so later launches reuse it.
        var key = preferences!!.preferences.getString(AppPreferences.lastChannelKey, null)
        if (TextHelper.isNullOrEmpty(key)) {
            key = getString(R.string.sdk_channel_key)
        }
        Timber.d("using channel key to initialize sdk:%s", key)
        initSdk(key!!)
        fenceManager = GeofenceManager(this)
        eventTracker = AnalyticsTracker(this)
        startupHelper = StartupHelper(this, 0)
        if (config!!.hasConfiguration()) {
            initPush()
        }
        sessionTimer = SessionTimer(this, 1)
        webViewHelper = WebViewHelper()
        lifecycleRegistry = LifecycleRegistry(this)

        // Set the initial state.
        lifecycleRegistry!!.setCurrentState(Lifecycle.State.CREATED)

        // Initialize the WebView cache.
        webViewCache = WebViewCache(resources.getInteger(R.integer.webview_cache_keepalive_seconds).toLong())

        /**
         * Dynatrace configuration
         */
        val dynatraceProviderRef = PerformanceLogger(this)

        val appId = getString(R.string.dynatrace_app_id)
        val baseUrl = getString(R.string.dynatrace_beacon_url)
        val domains = getString(R.string.dynatrace_monitored_domains)

        // The domains are split on commas without trimming, so the resource must not contain
        // spaces around them.
        val testStr = domains.split(",").toTypedArray()
        var isDynatraceEnabled = true


        // A blank app id skips Dynatrace startup entirely, and the analytics tracker then gets no
        // external listener.
        if (appId.isBlank()) {

            isDynatraceEnabled = false

        } else {

            val builder = DynatraceConfigurationBuilder(appId, baseUrl)
            builder.withCrashReporting(true)
            builder.withHybridMonitoring(true)
            builder.withMonitoredDomains(*testStr)

            val configuration = builder.buildConfiguration()
            Dynatrace.startup(this, configuration)

        }

        eventTracker!!.externalListener = if (isDynatraceEnabled) dynatraceProviderRef else null
    }

    /**
     * Server settings, or the defaults when no configuration is stored yet.
     */
    val appSettings: SiteSettings
        get() = config!!.getConfigurationOrDefault()

    /**
     * Null while no user is logged in; buildMainSearch and attachMainActivity use this to decide
     * on the wallet and on a pending logout.
     */
    val consumer: Consumer?
        get() = sdk!!.getConsumer()

    /**
     * A Facebook logout failure is logged and does not stop the rest of the cleanup. Cached lists,
     * user caches, session credentials, flags, notifications and messages are cleared, then the
     * unread badge is reset.
     */
    fun handleLogoutSuccess() {
        Timber.d("Handling logout success")
        try {
            LoginManager.getInstance().logOut()
        } catch (e: Exception) {
            Timber.e(e, "Could not log out from facebook")
        }

        Timber.d("Handling logout success, clearing after logout, consumer is: "
                + sdk!!.getConsumer())
        // Remove user specific cached lists
        config!!.cache.remove("list.mystuff")
        config!!.cache.remove("list.heroimages")
        config!!.cache.remove("list.welcomeimages")
        config!!.cache.remove("list.searchdisp.")

        UserDataDAO.isCacheDirty = true
        config!!.clearUserLists()
        config!!.clearUserCache()
        preferences!!.setConsumerId(null)
        preferences!!.setSessionToken(null)
        preferences!!.setProfileSynced(false)
        preferences!!.clearWalletSyncSuccess()
        preferences!!.preferences.edit().putBoolean(AppPreferences.KEY_LOGGED_IN_FLAG, false).apply()
        preferences!!.clearNotifications()
        preferences!!.clearMessages()
        preferences!!.clearFacebookToken()

        Timber.d("Handling logout success, push enabled: " + preferences!!.areAllChannelsEnabled())
        // Reset unread wallet counts
        if (preferences!!.areAllChannelsEnabled()) {
            updateUnreadWithPush(0)
        } else {
            updateUnreadWithoutPush(0)
            preferences!!.setLastWalletCount(0)
            preferences!!.setUnreadWalletCountPushDisabled(0)
        }
        eventTracker!!.logEvent(AnalyticsTracker.AnalyticsEvent.LOGOUT, null)

        startupHelper!!
    }

    fun onSdkReset() {
        startupHelper!!
    }

    /**
     * Never returns null; when no activity has attached yet, the caller gets an empty reference
     * whose get() is null.
     */
    fun getMainActivityReference(): WeakReference<WhiteLabelMainActivity> {
        val reference = mainActivityRef
        return reference ?: WeakReference<WhiteLabelMainActivity>(null)
    }

    fun getLastKnownLocation(): Location? {
        return locationTracker!!.getLocation()
    }

    /**
     * Uses the bundled version string, or the app's version name when that string is empty. The
     * channel key is persisted so the next onCreate starts with it.
     */
    fun initSdk(channelKey: String) {
        val serverUrl = getString(R.string.sdk_server_url)
        Timber.d("using server url:" + serverUrl)
        var whitelabelVersion = getString(R.string.whitelabel_version)
        if (TextHelper.isNullOrEmpty(whitelabelVersion)) {
            whitelabelVersion = VersionUtils.getAppVersionName(this)
        }
        Timber.d("whitelabel version:$whitelabelVersion")
        val builder = BranovanSdkConfiguration.Builder().setChannelKey(channelKey)
        builder.setServerUrl(serverUrl).setWhitelabelVersion(whitelabelVersion)
        sdk = BranovanSdkFactory.get(applicationContext, builder.build(), sdkMessageListener, callbackListener)
        Timber.d("setting channel key to:$channelKey")
        preferences!!.preferences.edit().putString(AppPreferences.lastChannelKey, channelKey).apply()
    }

    final override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry!!
    }

    /**
     * App key and secret come from the server configuration, falling back to bundled resources
     * when empty. Push is enabled in the privacy manager and for user notifications only when all
     * channels are enabled in preferences. pushInitialized is set even if takeoff threw, so it is
     * not retried.
     */
    fun initPush() {
        if (!pushInitialized) {
            try {
                val options = AirshipConfigOptions.Builder()
                options.setAnalyticsEnabled(false)
                options.setInProduction(true)
                options.setProductionAppKey(config!!.getConfigurationOrDefault().configuration.getString("urbanAirshipAppKey", null).let { if (TextHelper.isNullOrEmpty(it)) getString(R.string.ua_appkey) else it })
                options.setProductionAppSecret(config!!.getConfigurationOrDefault().configuration.getString("urbanAirshipSecret", null).let { if (TextHelper.isNullOrEmpty(it)) getString(R.string.ua_appsecret) else it })
                UAirship.takeOff(this, options.build())
                val pushManager = UAirship.shared().pushManager
                val activePush = preferences!!.areAllChannelsEnabled()
                if (activePush) {
                    UAirship.shared().privacyManager.enable(PrivacyManager.FEATURE_PUSH)
                } else {
                    UAirship.shared().privacyManager.disable(PrivacyManager.FEATURE_PUSH)
                }

                pushManager.userNotificationsEnabled = activePush

                Timber.d("Pushmanager channel Id on takeoff:" + UAirship.shared().channel.id)

                pushManager.notificationListener = AppNotificationListener(this)


            } catch (e: Exception) {
                Timber.e(e, "Failed to initialize push!")
            }

            startupHelper!!
            pushInitialized = true
        }
    }

    /**
     * A substring check on the bundled SDK server URL against a fixed host.
     */
    val isQaServer: Boolean
        get() = getString(R.string.sdk_server_url).contains("https://qaapi.platform.example")

    /**
     * BIND_AUTO_CREATE starts the service if needed; scanning is switched on once
     * onServiceConnected runs.
     */
    fun bindBeaconService() {
        Timber.d("Starting to bind switching service")
        Timber.d("Build.VERSION.SDK_INT: %s", Build.VERSION.SDK_INT)
        if (!beaconServiceBound) {
            Timber.d("binding beacon service now")
            beaconServiceBound = bindService(Intent(applicationContext,
                    BeaconScanningService::class.java), beaconConnection, Context.BIND_AUTO_CREATE)
            Timber.d("binding beacon service now result - %s", beaconServiceBound)
        } else {
            Timber.d("Starting beacon service - already bound")
        }
    }

    /**
     * Clearing lastLocation first guarantees that the onLocationUpdate call below runs a main
     * search, even with a null last-known location. A fresh location is also requested, so a more
     * accurate fix can trigger a second search.
     */
    fun onApplicationForeground() {
        synchronized(stateLock) {
            Timber.d("--- FOREGROUND ---")
            // Clearing lastLocation here lets the onLocationUpdate call below start the session's
            // main search.
            lastLocation = null
            Timber.d("onApplicationForeground()")
            locationTracker!!.requestingUpdates = true
            locationTracker!!.addCallback(locationUpdateListener)

            val tracker = locationTracker!!
            tracker.requestLocation(LocationDispatcher(tracker))

            Timber.d("has configuration: %s", config!!.hasConfiguration())
            onLocationUpdate(getLastKnownLocation())

            bindBeaconService()
            val service = beaconService
            // Re-enables scanning only for an already connected service; a new connection enables
            // it in onServiceConnected.
            if (service != null && beaconServiceBound) {
                service.setScanningEnabled(true)
            }
            // Null is passed as the resource list here, unlike the hero-image path in
            // handleSearchResult.
            webViewCache!!.removeExpired(null)
            UiUtils.runOnMain(ForegroundTask(this, 1))
        }

    }


    fun onLocationUpdate(location: Location?) {
        val previous = lastLocation
        // Lower Location accuracy values mean a tighter fix, so a new main search runs when no
        // location is set yet in this session, or when the new fix is strictly more accurate.
        // Example: previous 50 m, new 20 m searches; new 50 m is ignored. A null location is only
        // allowed while lastLocation is null.
        if (previous == null || location!!.hasAccuracy() && previous.hasAccuracy()
                && location.accuracy < previous.accuracy) {
            // The passed location is used only for the comparison; buildMainSearch reads the
            // provider's last known location. Locking on the application serializes building and
            // dispatching the search.
            synchronized(this) { sdk!!.search(searchResultListener, buildMainSearch()) }
        } else {
            Timber.d("Ignoring update as last location already set to some location in this session")
        }
    }

    /**
     * Fetches only the wallet, with no location, size or distance set; the result goes through
     * searchResultListener.
     */
    fun searchWallet() {
        val builder = Search.Builder()
        builder.addType(SearchResourceTypes.walletType())
        sdk!!.search(searchResultListener, builder.build())
    }

    /**
     * Answers from the DataStore once hasAllSites is set; otherwise it runs a page-sized site
     * search around the last known location. The callback may be null.
     */
    fun searchSites(callback: SitesCallback?) {
        if (hasAllSites) {
            callback?.onSitesLoaded(config!!.getSites())
        } else {
            Timber.d("Executing search for sites now")
            val builder = Search.Builder()
            builder.addType(SearchResourceTypes.siteType())
            builder.setLocation(getLastKnownLocation())
            builder.setSize(config!!.getConfigurationOrDefault().getPageSize())
            builder.setDistance(config!!.getConfigurationOrDefault().getSearchRadius())
            sdk!!.search(SitesSearchListener(this, callback), builder.build())
        }
    }
}
