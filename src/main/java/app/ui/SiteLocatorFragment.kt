/*
 * Shows sites as clustered markers on a Google Maps MapView, with a search field whose results
 * appear in a child SearchResultsFragment that slides over the map. The map arrives
 * asynchronously: onMapReady builds the ClusterManager and SiteClusterRenderer, and a one-shot
 * layout listener then calls handleMapLoaded to frame the camera around a saved, last-known or
 * resource-defined position. Site list changes and onResume post GENERATE_MARKERS_MESSAGE to
 * MarkerHandler, which drops other queued requests and passes the site list to a SiteClusterLoader
 * through getMapAsync. The chosen site's key is kept in preferences as mapLastSite, which drives
 * marker highlighting and restoring on resume and is cleared on back and in onStop. MapView
 * lifecycle calls are forwarded from the matching fragment callbacks, and view references are
 * dropped in onDestroyView.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentTransaction
import app.site.SiteMarker
import app.util.BackStackUtils
import app.views.InfoWindowInflater
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.android.SphericalUtil
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.DataStore.DataObserverAdapter
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity
import com.vallera.branovan.android.client.whitelabel.lib.utils.AppPreferences
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes
import com.vallera.branovan.android.client.whitelabel.lib.utils.ResourceJsonParser
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.orEmpty
import com.vallera.branovan.android.sdk.model.HeroImageScreen
import com.vallera.branovan.android.sdk.model.Site
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.HashSet
import java.util.concurrent.CopyOnWriteArrayList
import timber.log.Timber

/**
 * The fragment showing the sites on a map, with a search field and a search results panel
 */
class SiteLocatorFragment : BaseFragment() {

    /**
     * Renders site markers for the cluster manager; only the per-item hooks
     * onBeforeClusterItemRendered and onClusterItemRendered are overridden.
     */
    inner class SiteClusterRenderer(context: Context, map: GoogleMap, clusterManager: ClusterManager<SiteMarker>) :
        DefaultClusterRenderer<SiteMarker>(
            context,
            map,
            clusterManager
        ) {
        /**
         * Sites without a location keep only what super.onBeforeClusterItemRendered set, so they
         * get no position, title or the extra option.
         */
        override fun onBeforeClusterItemRendered(item: SiteMarker, options: MarkerOptions) {
            super.onBeforeClusterItemRendered(item, options)

            // Only set up the marker while the fragment is attached
            if (isAdded) {
                val site: Site = item.site
                val location = site.location
                val title = site.name
                if (location != null) {
                    options.position(LatLng(location.latitude, location.longitude))
                    options.title(title)
                    // Every site marker starts with the default icon here; the hue 120 highlight
                    // is applied afterwards by onClusterItemRendered or highlightMarker.
                    options.icon(BitmapDescriptorFactory.defaultMarker())
                }
            }
        }

        /**
         * The site whose key equals the saved mapLastSite gets the same defaultMarker(120f) icon
         * that highlightMarker uses for the chosen marker. Any other site is left as the renderer
         * made it.
         */
        override fun onClusterItemRendered(item: SiteMarker, marker: Marker) {
            // The highlight is applied again each time the renderer creates a marker, because a
            // freshly rendered marker carries the default icon from onBeforeClusterItemRendered;
            // without this, a marker re-created after re-clustering would lose its highlight.
            if (whiteLabelApplication != null && whiteLabelApplication!!.preferences != null) {
                val siteKey = whiteLabelApplication!!.preferences.mapLastSite
                if (siteKey != null) {
                    val site = item.site
                    if (site != null && site.siteKey == siteKey) {
                        marker.setIcon(BitmapDescriptorFactory.defaultMarker(120f))
                    }
                }
            }
        }
    }

    /**
     * Listener that handles updated site list events
     */
    val sitesListener: DataObserverAdapter = object : DataObserverAdapter() {
        override fun onSitesChanged() {
            Timber.d("onSitesUpdated()")
            // The change is not handled here directly: a message is posted so marker generation
            // runs on the main looper through MarkerHandler, where removeMessages can drop other
            // queued requests.
            handler.sendMessage(handler.obtainMessage(GENERATE_MARKERS_MESSAGE))
        }
    }

    /**
     * Listener notified when the detail of a site is requested
     */
    interface SiteDetailListener {
        /**
         * showSiteDetail is the caller in this class, and it always passes false for animation.
         */
        fun onSiteLocatorSiteDetailClicked(site: Site?, animation: Boolean)
    }

    /**
     * Set in onMapReady and cleared in onDestroyView, so it stays null until the async map load
     * completes.
     */
    var map: GoogleMap? = null

    /**
     * Created in onMapReady; showSiteOnMap, highlightMarker and MarkerHandler.generateMarkers
     * dereference it with !!, so they need onMapReady to have run first.
     */
    var clusterManager: ClusterManager<SiteMarker>? = null

    var clusterRenderer: SiteClusterRenderer? = null

    /**
     * Found in onCreateView and nulled in onDestroyView; several delayed actions check it for null
     * to tell whether the view still exists.
     */
    var mapView: MapView? = null

    /**
     * List of coordinate items to form the cluster
     */
    val clusterItems: MutableSet<SiteMarker?> = HashSet()

    /**
     * Variable keeping state if we are loading from last saved location or e.g. current location
     */
    var useLastSavedLocation = false

    /**
     * Currently selected site
     */
    var selectedSite: Site? = null

    override fun getTitleText(): String =
        getStringResource(R.string.EE_EDIT_ACCOUNT_SEARCH_PLACEHOLDER)
    /**
     * Stays 0 unless the theme is full screen, where onViewCreated measures it and adds it to the
     * search bar's top margin.
     */
    var statusBarHeight = 0
    /**
     * Needs mapView to be set, so it only works between onCreateView and onDestroyView; the colour
     * comes from the application's configuration, not from the fragment's DisplayAttributes.
     */
    override fun getStatusBarColorFromTheme(): Int? {
            val context = mapView!!.context.applicationContext
            return (context as WhiteLabelApplication).config.configurationOrDefault.sessionHelper.getColour(
                ThemeHolder.ColorKey.statusBarColor
            )
        }

    /**
     * There are three outcomes. If BackStackUtils.hideBottomMenu returns true, the press is
     * consumed and nothing else is done. Otherwise the saved site is forgotten, and an open search
     * panel is closed and consumes the press. Only when neither applies does the base class handle
     * it.
     */
    override fun onBackPressed(): Boolean {
        if (!BackStackUtils.hideBottomMenu(activity)) {
            whiteLabelApplication!!.preferences.setMapLastSite(null)
            if (searchPanelExpanded) {
                hideSearchResults()
                searchView!!.clearFocus()
                return true
            }
            return super.onBackPressed()
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.d("OnCreate()")
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Created here so it exists before onCreateView and onResume post messages to it; handler
        // is lateinit, so touching it earlier throws.
        handler = MarkerHandler(this)
        // Display attributes come from the fragment arguments, with defaults as the fallback;
        // their isFullScreen flag decides the search bar, search panel and close button layout.
        themeHolder =
            arguments.orEmpty().getParcelable<DisplayAttributes>(displayAttributesKey) ?: DisplayAttributes.defaults()
    }

    override fun refresh() {
        Timber.d("Refresh not supported or handled in site view!")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.d("OnCreateView()")
        val rootView = inflater.inflate(R.layout.fragment_sitelocator, container, false)
        mapView = rootView.findViewById(R.id.fragment_sitelocator_mapview)

        // The search panel starts collapsed
        searchPanelExpanded = false

        // Shows the detail of the site whose info window is clicked
        val mapUpdateCallback = ClusterManager.OnClusterItemInfoWindowClickListener<SiteMarker> { item -> selectSite(item.site) }

        // Setup initial map and async callback for map load
        val infoWindowInflater =
            InfoWindowInflater((hostActivity as WhiteLabelMainActivity).layoutInflater)
        // LocationSaveCallback is passed into DelayedResultListener together with the click
        // listener and info window inflater built above.
        val callback = LocationSaveCallback(this)
        Timber.d("map view:%s", mapView)
        if (mapView != null) {
            // MapView needs its host to forward lifecycle calls, starting with onCreate before
            // getMapAsync; onResume, onPause, onLowMemory, onSaveInstanceState and onDestroy below
            // do the same.
            mapView!!.onCreate(savedInstanceState)
            mapView!!.isClickable = false
            val listener = DelayedResultListener(
                this,
                mapUpdateCallback,
                infoWindowInflater,
                callback
            )
            mapView!!.getMapAsync(listener)
        }

        // Starts a site search with a null query, the same call the query listener makes for a
        // blank search.
        whiteLabelApplication!!.searchSites(null)

        rootView.viewTreeObserver.addOnWindowFocusChangeListener(WindowFocusListener(this))
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // References are dropped here rather than in onDestroy because a fragment instance can
        // outlive its view on the back stack; each field is set again in onCreateView,
        // onViewCreated or onMapReady.
        pendingCallbacks.clear()
        val manager = clusterManager
        if (manager != null) {
            manager.clearItems()
            clusterManager = null
        }
        clusterRenderer = null
        if (mapView != null) {
            mapView!!.removeAllViews()
            // onDestroy is forwarded before the reference is dropped, pairing the onCreate call in
            // onCreateView.
            mapView!!.onDestroy()
            mapView = null
        }
        map = null
        if (fab != null) fab = null
        if (searchView != null) {
            searchView!!.setOnQueryTextFocusChangeListener(null)
            searchView!!.setOnQueryTextListener(null)
            searchView = null
        }
        if (searchPanel != null) searchPanel = null
        val activity = hostActivity as WhiteLabelMainActivity?
        if (activity != null) {
            val fm = activity.supportFragmentManager
            // Pairs the addOnBackStackChangedListener call in onViewCreated, so a destroyed view
            // no longer receives back stack changes through backStackListener.
            fm.removeOnBackStackChangedListener(backStackListener)
        }
    }

    /**
     * Returns early when the host activity is gone, before any field is set, so map and
     * clusterManager stay null in that case.
     */
    fun onMapReady(
        map: GoogleMap,
        clusterCallback: ClusterManager.OnClusterItemInfoWindowClickListener<SiteMarker>,
        infoWidnowProvider: GoogleMap.InfoWindowAdapter,
        mapLoadCallback: GoogleMap.OnCameraIdleListener
    ) {
        val activity = hostActivity as WhiteLabelMainActivity?
        if (activity == null) {
            Timber.w("Not handling map ready as activity missing")
            return
        }

        this.map = map
        // The cluster manager and renderer are rebuilt for each map delivered, replacing whatever
        // the fields held before.
        val manager = ClusterManager<SiteMarker>(activity, map)
        clusterManager = manager
        val renderer = SiteClusterRenderer(activity, map, manager)
        clusterRenderer = renderer

        // Replace the default renderer of the cluster manager with the site renderer
        manager.setRenderer(renderer)

        // Click listeners of the cluster items and the info window adapter
        manager.setOnClusterItemInfoWindowClickListener(clusterCallback)
        // Clicking a single site recolours the markers so the clicked one stands out; returning
        // false lets the map's default marker click behaviour, such as opening the info window,
        // still run.
        manager.setOnClusterItemClickListener { item ->
            highlightMarker(item)
            false
        }
        val markers = manager.markerCollection
        markers.setInfoWindowAdapter(infoWidnowProvider)
        // The manager is the info-window click listener of its own marker collection, which is how
        // a click reaches the OnClusterItemInfoWindowClickListener set above and from there
        // selectSite.
        markers.setOnInfoWindowClickListener(manager)

        // A failing map call throws RuntimeRemoteException, so it aborts the rest of this setup.
        map.clear()
        map.setOnMapLoadedCallback(TagResponseTask(this, map))
        val view = mapView
        if (view != null && view.viewTreeObserver.isAlive) {
            // The camera is framed only after the view has been laid out, because bounds-based
            // camera updates depend on the map's size; the listener removes itself on the first
            // pass, so handleMapLoaded runs once per map from here.
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                @SuppressLint("NewApi")
                override fun onGlobalLayout() {
                    Timber.d("onGlobalLayout()")

                    if (mapView != null) {
                        mapView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        handleMapLoaded(map)
                    }
                }
            })
        }
        // GoogleMap holds a single camera-idle listener, so MapCallbackList fans each event out,
        // first to the cluster manager, which re-clusters on idle, then to mapLoadCallback;
        // addIfAbsent keeps each listener in the list once.
        val updateCallback = MapCallbackList()
        updateCallback.callbacks.addIfAbsent(manager)
        updateCallback.callbacks.addIfAbsent(mapLoadCallback)
        map.setOnCameraIdleListener(updateCallback)
        // My location is only shown when location is enabled.
        if (whiteLabelApplication!!.locationHelper.hasLocationPermission()) {
            // Enabling the my-location layer without location permission throws a
            // SecurityException, hence the check.
            map.isMyLocationEnabled = true
        }
        map.setIndoorEnabled(false)
        val uiSettings = map.uiSettings
        // The built-in my-location button is hidden; the FAB wired in onViewCreated reframes the
        // camera through handleMapLoaded instead.
        uiSettings.isMyLocationButtonEnabled = false
        // Clicking the map takes the focus from the search field
        map.setOnMapClickListener { searchView?.clearFocus() }
    }

    /**
     * Frames the camera in three steps: choose a centre, choose a radius, then animate to a box of
     * that radius around the centre. It returns early when the map, application or host activity
     * is missing. The FAB also calls it.
     */
    fun handleMapLoaded(map: GoogleMap?) {
        val app = whiteLabelApplication
        val activity = hostActivity as WhiteLabelMainActivity?
        if (map == null || app == null || activity == null) {
            Timber.w("Not handling map loaded as map, activity or app is null")
            return
        }

        // Normal base handling
        Timber.d(
            "handleMapLoaded(GoogleMap map) using last saved loc:%s",
            useLastSavedLocation
        )

        // Load last location from the preferences
        val settings = app.preferences
        // Saved coordinates are stored as floats, and 0 serves as the value for a missing
        // coordinate.
        val lat = settings.preferences.getFloat(AppPreferences.mapLastLatKey, 0f)
        val lon = settings.preferences.getFloat(AppPreferences.mapLastLonKey, 0f)
        val lastLoc = lat.toDouble()
        val lastLon = lon.toDouble()
        var location: Location? = null
        // A saved point is used only when both coordinates differ from zero, so a latitude of
        // -33.8 with a longitude of 0 counts as no saved location.
        val latIsZero = BigDecimal.valueOf(lastLoc).compareTo(BigDecimal.ZERO) == 0
        val lonIsZero = BigDecimal.valueOf(lastLon).compareTo(BigDecimal.ZERO) == 0
        if (!latIsZero && !lonIsZero) {
            location = Location(AppPreferences::class.java.simpleName)
            location.latitude = lastLoc
            location.longitude = lastLon
        }
        // The fallbacks run in order. The saved point is used only when useLastSavedLocation is
        // set; otherwise the device's last known location is used, and failing that the
        // start-state coordinates from resources, with 0 as their defaults. With
        // useLastSavedLocation false, a saved point is ignored even when present.
        if (location == null || !useLastSavedLocation) { // No saved location, so use the GPS location

            // Load user location to base camera on
            location = app.getLastKnownLocation()
            // if there is no last known location, we use base values
            if (location == null) {
                Timber.d("Cannot get user location, using build time values")
                location = Location(SiteLocatorFragment::class.java.simpleName)
                location.latitude =
                    ResourceJsonParser.getFloatResource(
                        activity,
                        R.dimen.fragment_sitelocator_map_startstate_targetlat,
                        0f
                    ).toDouble()
                location.longitude =
                    ResourceJsonParser.getFloatResource(
                        activity,
                        R.dimen.fragment_sitelocator_map_startstate_targetlon,
                        0f
                    ).toDouble()
            }
        }

        // The search radius is in km, store it in metres
        val radiusKm = app.config.configurationOrDefault.searchRadius
        Timber.d("Radius is:%s", radiusKm)
        // For example, a searchRadius of 5 gives 5000 metres; this value is kept only when the
        // chosen site below has no location.
        var radius = radiusKm * 1000
        val latLng = LatLng(location.latitude, location.longitude)
        val boundsBuilder = LatLngBounds.Builder()
        val sitesList = app.config.sitesCopy
        // With no sites the camera is left where it is: no bounds are built and nothing animates.
        if (sitesList.size > 0) {

            // Use the fifth site, or the last one when there are fewer sites
            val site5 = sitesList[(if (sitesList.size >= 5) 4 else sitesList.size - 1)]
            if (site5!!.location != null) {
                val siteLoc5 = site5.location
                Timber.d("Site:" + site5.name + " location is:" + siteLoc5)

                // Set our radius based on distance to the fifth site location
                Timber.d("Distance from:$location to:$siteLoc5")
                // distanceTo returns metres, so the framed box reaches exactly to that site; a
                // site 2.4 km away gives a radius of 2400.
                radius = location.distanceTo(siteLoc5!!).toDouble()
                Timber.d("Distance in metres to 5th site:%s", radius)
            }
            // Points at the radius due north, east, south and west (headings 0, 90, 180 and 270)
            // make the bounds a box that just contains the circle around the centre.
            boundsBuilder.include(SphericalUtil.computeOffset(latLng, radius, 0.0))
            boundsBuilder.include(SphericalUtil.computeOffset(latLng, radius, 90.0))
            boundsBuilder.include(SphericalUtil.computeOffset(latLng, radius, 180.0))
            boundsBuilder.include(SphericalUtil.computeOffset(latLng, radius, 270.0))
            boundsBuilder.build()
            if (mapView != null) {
                Timber.d("MapWidth:%s", mapView!!.width)
                Timber.d("MapHeight:%s", mapView!!.height)
            }

            // Don't animate the camera while a site is open
            if (app.preferences.mapLastSite == null) {
                // Padding 0 fits the box edge to edge; any exception from building or animating
                // the update is logged, and the camera stays where it is.
                try {
                    val update =
                        CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 0)
                    Timber.d("Camera update >>>")
                    map.animateCamera(update)
                } catch (e: Exception) {
                    Timber.d(
                        e,
                        "Exception caught while trying to animate camera"
                    )
                }
            }
        }
    }

    /**
     * A linear scan of clusterItems that compares markerId with each site's siteKey, so the
     * argument is a site key rather than a map marker id; it returns the first match or null.
     */
    fun getClusterItem(markerId: String): SiteMarker? {
        for (siteMarker in clusterItems) {
            if (markerId == siteMarker!!.site.siteKey) {
                return siteMarker
            }
        }
        return null
    }

    override fun usesActionBarToggle(): Boolean {
        return false
    }

    /**
     * Reverses expandSearchPanel: the panel slides down over 300 ms to the display height, off
     * screen. Only when that animation ends is the panel hidden, the FAB shown again and
     * searchPanelExpanded reset, so until then the flag still reads true.
     */
    fun hideSearchResults() {
        Timber.d("Hiding search results panel")
        if (searchPanel != null) {
            searchPanel!!.animate().y(UiUtils.getDisplaySize(searchPanel!!.context).y.toFloat())
                .setDuration(300).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (searchView != null) {
                        searchView!!.clearFocus()
                    }
                    if (searchPanel != null) searchPanel!!.visibility = View.GONE
                    if (fab != null) fab!!.visibility = View.VISIBLE
                    searchPanelExpanded = false
                }
            })
            if (!themeHolder.isFullScreen) {

                // Moves the search bar back up by its own height, undoing the yBy in
                // expandSearchPanel; both use the same distance, so repeated opening and closing
                // returns the bar to its place.
                searchViewContainer!!.animate().yBy(-UiUtils.viewHeight(searchViewContainer!!)).setDuration(300)
            }
            if (themeHolder.isFullScreen) {
                if (closeButton != null) closeButton!!.setVisibility(View.VISIBLE)
            }
        }
        // The results fragment is removed so the next expandSearchPanel starts from an empty
        // container under the same tag; when no fragment is found, nothing is committed.
        try {
            val searchFragment = childFragmentManager.findFragmentByTag(
                searchPanelFragmentTag
            ) as SearchResultsFragment?

            // Clean up
            val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
            if (searchFragment != null) {
                transaction.remove(searchFragment)
                transaction.commit()
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception caught while removing search fragment from fragment manager")
        }
    }

    /**
     * Calls each listener in list order; CopyOnWriteArrayList lets listeners be added while an
     * event is being dispatched without a ConcurrentModificationException.
     */
    class MapCallbackList : GoogleMap.OnCameraIdleListener {
        val callbacks = CopyOnWriteArrayList<GoogleMap.OnCameraIdleListener>()
        override fun onCameraIdle() {
            for (callback in callbacks) {
                callback.onCameraIdle()
            }
        }
    }

    /**
     * Runs on the main looper and holds the fragment weakly, so a queued or delayed message does
     * not keep a destroyed fragment in memory. A cleared reference or a missing application makes
     * the message do nothing, and any exception is logged rather than thrown.
     */
    class MarkerHandler(fragment: SiteLocatorFragment) : Handler(Looper.getMainLooper()) {
        val activityRef: WeakReference<SiteLocatorFragment> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            try {
                val activity = activityRef.get()
                if (activity != null) {
                    val app = activity.whiteLabelApplication
                    if (app != null) {
                        // Wrapping the sites in a new ArrayList gives generateMarkers a list of
                        // its own.
                        val sites: ArrayList<Site?> = ArrayList(app.config.sitesCopy)
                        generateMarkers(activity, sites)
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "Got exception when generating markers:")
            }
        }

        @Synchronized
        fun generateMarkers(fragment: SiteLocatorFragment, allSites: List<Site?>) {
            Timber.d("generateMarkers() sites:%s", allSites.size)
            if (fragment.isAdded) {

                // Look for any current update messages and delete them as we're doing an update now
                fragment.handler.removeMessages(GENERATE_MARKERS_MESSAGE)
                // This needs onMapReady to have set clusterManager; otherwise the !! throws and
                // handleMessage logs the exception.
                Timber.d(
                    "Cluster marker collection size: %s",
                    fragment.clusterManager!!.markerCollection.markers.size
                )

                if (fragment.mapView != null) {
                    fragment.mapView!!.getMapAsync(SiteClusterLoader(fragment, allSites))
                }
            }
            // The saved marker site key is read and removed from the arguments whether or not the
            // fragment is added, so the key stored by showSiteDetail is consumed by the next
            // marker generation; here it is only logged.
            val arguments = fragment.arguments
            val argsNotNull: Bundle = arguments.orEmpty()
            val savedMarkerSite = argsNotNull.getString(savedMarkerSiteKey)
            Timber.d("Last saved marker site key: %s", savedMarkerSite)
            if (savedMarkerSite != null) {
                argsNotNull.remove(savedMarkerSiteKey)
            }
        }
    }

    override fun onLowMemory() {
        Timber.d("OnLowMemory()")
        super.onLowMemory()
        if (mapView != null) {
            Timber.d("mapView onLowMemory()")
            mapView!!.onLowMemory()
        }
    }

    /**
     * Unregisters sitesListener, pairing addObserver in onResume, so site changes request markers
     * only while the fragment is resumed; messages already queued on handler are left in place.
     */
    override fun onPause() {
        super.onPause()
        Timber.d("OnPause()")
        whiteLabelApplication!!.config.removeObserver(sitesListener)
        if (mapView != null) {
            Timber.d("mapView onPause()")
            mapView!!.onPause()
        }
        hideKeyboard()
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume()")
        checkConnection()
        val activity = hostActivity as WhiteLabelMainActivity?
        val rawDisplaySize = UiUtils.getDisplaySize(activity!!)
        val navBarSize = UiUtils.getRealDisplaySize(activity)
        var diffSize = Point()
        if (rawDisplaySize.x < navBarSize.x) {
            diffSize = Point(navBarSize.x - rawDisplaySize.x, rawDisplaySize.y)
        } else if (rawDisplaySize.y < navBarSize.y) {
            diffSize = Point(rawDisplaySize.x, navBarSize.y - rawDisplaySize.y)
        }
        Timber.d("Nav bar size:%s", diffSize)
        whiteLabelApplication!!.config.addObserver(sitesListener)
        // Read on every resume; showSiteDetail sets it in the arguments, so coming back from a
        // site detail frames the camera on the saved coordinates.
        useLastSavedLocation = arguments.orEmpty().getBoolean(useSavedLocationKey, false)
        Timber.d("useLastSavedLocation:%s", useLastSavedLocation)
        Timber.d("OnResume()")
        if (mapView != null) {
            Timber.d("mapView onResume()")
            mapView!!.onResume()
        }

        // Initialize markers
        val sitesList = whiteLabelApplication!!.config.sitesCopy

        // Restore markers in our cluster manager
        if (!sitesList.isEmpty()) {
            // Markers are generated one second later through MarkerHandler; with no sites yet, a
            // search is started instead, and the request to regenerate comes from sitesListener
            // once the site list changes.
            handler.sendEmptyMessageDelayed(GENERATE_MARKERS_MESSAGE, 1000)
        } else {
            whiteLabelApplication!!.searchSites(null)
        }

        // Check if we need to show a site again
        val lastSite = whiteLabelApplication!!.preferences.mapLastSite
        // A saved mapLastSite takes precedence over selectedSite: the matching site is shown on
        // the map after one second, but only if the view still exists then, and a key that is not
        // in the list does nothing. Without a saved site, a remembered selectedSite reopens its
        // detail unless isSiteDetailShown reports one already.
        if (lastSite != null) { // Find this site in the sites list and show it
            val allSites: ArrayList<Site?> = ArrayList(sitesList)
            var specifiedSite: Site? = null
            for (s in allSites) {
                if (s!!.siteKey == lastSite) {
                    specifiedSite = s
                    break
                }
            }
            if (specifiedSite != null) Handler(Looper.getMainLooper()).postDelayed(
                { if (mapView != null) showSiteOnMap(specifiedSite) },
                1000
            )
        } else if (selectedSite != null && !isSiteDetailShown()) {
            Timber.d("Current sliding panel site is not null, showing site on map")
            selectSite(selectedSite)
        }
        setHasOptionsMenu(true)
        (hostActivity as WhiteLabelMainActivity).session.selectScreen(HeroImageScreen.MAP)
        (hostActivity as WhiteLabelMainActivity).supportInvalidateOptionsMenu()
        // searchView is set in onViewCreated, which runs before onResume, so the !! holds while
        // the view exists.
        searchView!!.clearFocus()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Timber.d("OnSaveInstanceState()")
        super.onSaveInstanceState(outState)
        if (mapView != null) {
            Timber.d("mapView onSaveInstanceState()")
            mapView!!.onSaveInstanceState(outState)
        }
    }

    override fun onStop() {
        super.onStop()
        // Because mapLastSite is cleared here, a later onResume does not reopen the site on the
        // map, and onClusterItemRendered stops highlighting it.
        whiteLabelApplication!!.preferences.setMapLastSite(null)
    }

    var searchPanel: FrameLayout? = null

    var fab: FloatingActionButton? = null

    var closeButton: View? = null
    var searchViewContainer: View? = null
    var searchView: SearchView? = null

    /**
     * Whether the search results panel is shown
     */
    var searchPanelExpanded = false
    /**
     * Wires up the search field, FAB and search panel, plus the close button in full-screen
     * themes; the back stack listener added at the end is removed in onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated()")
        setupCloseButton(false)
        searchViewContainer = view.findViewById(R.id.search_view_container)

        searchView = view.findViewById(R.id.search_view)

        // 获取 Context
        val context = searchView!!.context

        // 获取 ThemeHolder
        val appThemeHolder =
            (context.applicationContext as WhiteLabelApplication).config.configurationOrDefault.sessionHelper

        searchView!!.queryHint = TextHelper.getThemeString(context, R.string.EE_EDIT_ACCOUNT_SEARCH_PLACEHOLDER)
        searchView!!.setOnQueryTextListener(onQueryTextListener)
        // Gaining focus opens the panel once, with searchPanelExpanded guarding against a second
        // results fragment; losing focus only clears focus.
        searchView!!.setOnQueryTextFocusChangeListener(
            object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View, hasFocus: Boolean) {
                    if (hasFocus) {
                        BackStackUtils.hideBottomMenu(activity)
                        if (!searchPanelExpanded) expandSearchPanel()
                    } else {
                        searchView!!.clearFocus()
                    }
                }
            })

        // add FAB button
        fab = view.findViewById(R.id.fab)
        // The FAB reruns handleMapLoaded to reframe the camera; while map is still null the call
        // returns early.
        fab!!.setOnClickListener { handleMapLoaded(map) }
        setNavigationItem(navigationItemId, false)
        searchPanel = view.findViewById(R.id.fragment_sitelocator_search_panel)
        // The panel starts hidden at the top-left and full size; hideSearchResults later moves its
        // y off screen, and expandSearchPanel moves it back to 0.
        searchPanel!!.visibility = View.GONE
        searchPanel!!.x = 0f
        searchPanel!!.y = 0f
        val params =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        searchPanel!!.layoutParams = params
        if (themeHolder.isFullScreen) {
            val appCompatActivity: Context? = getContext()
            if (appCompatActivity != null) {
                statusBarHeight = UiUtils.getStatusBarHeight(appCompatActivity)
            }
            val rParams =
                searchViewContainer!!.layoutParams as RelativeLayout.LayoutParams
            // The search bar is moved down by the status bar height so that the two do not overlap
            // in full-screen themes.
            rParams.topMargin += statusBarHeight
            searchViewContainer!!.layoutParams = rParams
            closeButton = view.findViewById(R.id.close_btn)
            closeButton!!.setVisibility(View.VISIBLE)
            closeButton!!.setOnClickListener { activity?.onBackPressed() }
        }
        val fm = (hostActivity as WhiteLabelMainActivity).supportFragmentManager
        fm.addOnBackStackChangedListener(backStackListener)
    }

    /**
     * Handler that regenerates the site markers
     */
    lateinit var handler: MarkerHandler

    /**
     * Returning true on submit marks the query as handled by this listener. A blank query resets
     * the site search and leaves the results fragment untouched. Other text is passed to the
     * results fragment found by tag; with no fragment there, the safe cast gives null and the text
     * is ignored.
     */
    val onQueryTextListener: SearchView.OnQueryTextListener =
        object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                Timber.d("onQueryTextSubmit() - query:%s", query)
                if (searchView != null) {
                    searchView!!.clearFocus()
                }
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                Timber.d("onQueryTextChange() - query:%s", newText)
                if (newText.isBlank()) {
                    Timber.d("Clearing site search config")
                    whiteLabelApplication!!.searchSites(null)
                    return true
                }
                val searchList =
                    childFragmentManager.findFragmentByTag(searchPanelFragmentTag) as? SearchResultsFragment
                searchList?.refreshResults(newText)
                return true
            }
        }

    /**
     * A null site only clears selectedSite. A real site is saved as mapLastSite, which drives
     * highlighting and restoring on resume, and its detail is opened.
     */
    fun selectSite(site: Site?) {
        selectedSite = site
        if (site != null) {
            whiteLabelApplication!!.preferences.setMapLastSite(site.siteKey)
            showSiteDetail(site)
        }
    }

    fun isSiteDetailShown(): Boolean {
        return BackStackUtils.isSiteDetailShown(hostActivity as WhiteLabelMainActivity?)
    }

    /**
     * Before handing off, it records in the fragment's arguments that the saved location should be
     * used and which site was open, for onResume and generateMarkers to read. site must be
     * non-null, and statusListener must implement SiteDetailListener or the cast throws
     * ClassCastException.
     */
    fun showSiteDetail(site: Site?) {
        Timber.d("Showing site detail now!")

        // Save our last site for a (possible) restore
        val args = arguments.orEmpty()
        args.putBoolean(useSavedLocationKey, true)
        args.putString(savedMarkerSiteKey, site!!.siteKey)
        BackStackUtils.hideBottomMenu(hostActivity as WhiteLabelMainActivity?)
        (statusListener as SiteDetailListener).onSiteLocatorSiteDetailClicked(site, false)
    }

    /**
     * Show the site on the map (moving the camera to it and highlighting its marker)
     */
    fun showSiteOnMap(site: Site?) {
        Timber.d("Showing site on map:%s", site)
        // The site, its location and its key are all needed; if any is missing, only an error is
        // logged.
        if (site != null && site.location != null && site.siteKey != null) {
            val siteLocation = site.location
            val siteKey = site.siteKey
            // Center camera on the new site
            val zoom =
                ResourceJsonParser.getFloatResource(
                    hostActivity as WhiteLabelMainActivity?,
                    R.dimen.fragment_sitelocator_map_search_zoom,
                    14f
                )
            // Zoom comes from a dimen resource with 14 as the fallback; tilt and bearing are set
            // to 0.
            val update = CameraUpdateFactory.newCameraPosition(
                CameraPosition(
                    LatLng(
                        siteLocation!!.latitude,
                        siteLocation.longitude
                    ), zoom, 0f, 0f
                )
            )
            Timber.d("Camera update >>>")
            // The animation goes through getMapAsync rather than the map field, so it runs once
            // the map is available.
            mapView!!.getMapAsync { it.animateCamera(update) }

            // Try loading existing site marker for it
            var markerItem = getClusterItem(siteKey)

            // If we have a site that is new in the search list, and it doesn't exist in our site list data, add it in
            if (markerItem == null) {
                Timber.d(
                    "Search found a site that does not exist in our clusters site list!!! Adding it in..."
                )
                markerItem = if (site.location != null) SiteMarker(site) else null
                if (markerItem != null) {
                    clusterItems.add(markerItem)
                    // The new item goes into clusterItems, so getClusterItem finds it next time,
                    // and into the cluster manager; cluster() then asks the manager to re-render
                    // with it.
                    clusterManager!!.addItem(markerItem)
                    clusterManager!!.cluster()
                }
            }
            if (markerItem != null) {
                highlightMarker(markerItem)
            }
        } else {
            Timber.e(
                "Cannot show site on map as site is null or location is null or site key is null!"
            )
        }
    }

    /**
     * Gives the defaultMarker(120f) icon to the marker whose id matches the renderer's marker for
     * info, and defaultMarker() to every other marker. If the renderer has no marker for info,
     * nothing changes.
     */
    fun highlightMarker(info: SiteMarker) {
        // getMarker gives null when the renderer has no individual marker for the item, for
        // example while it is drawn inside a cluster. Every marker in the collection is
        // recoloured, so any earlier highlight is cleared in the same pass.
        val decoration: Marker? =
            clusterRenderer!!.getMarker(info)
        // Iterate through the cluster markers to set the marker icon of the site
        if (decoration != null) {
            for (item in clusterManager!!.markerCollection.markers) {
                val marker = item as Marker?

                // Set the marker of the site to be a different color (for identifying it)
                if (marker != null) {
                    if (marker.id == decoration.id) {
                        marker.setIcon(BitmapDescriptorFactory.defaultMarker(120f))
                    } else
                        marker.setIcon(BitmapDescriptorFactory.defaultMarker())
                }
            }
        }
    }

    /**
     * Keys are prefixed with the class name so they do not collide with other entries in a shared
     * bundle.
     */
    companion object {
        /**
         * Key for the extra argument to indicate we want to use lat/lon from last saved settings
         */
        val useSavedLocationKey = SiteLocatorFragment::class.java.name + ".useSavedLocation"

        /**
         * Key of the site saved when its detail is shown
         */
        val savedMarkerSiteKey = SiteLocatorFragment::class.java.name + ".savedMarkerSiteKey"
        val displayAttributesKey = SiteLocatorFragment::class.java.name + ".displayAttributes"
        val searchPanelFragmentTag = SiteLocatorFragment::class.java.name + ".searchPanelFragmentTag"

        /**
         * Handler message that regenerates the site markers
         */
        private const val GENERATE_MARKERS_MESSAGE = 1
    }

    val lock = Any()

    /**
     * Pending callbacks, cleared when the view is destroyed
     */
    val pendingCallbacks: MutableList<Any> = ArrayList()

    /**
     * Registered with the activity's fragment manager in onViewCreated and removed in
     * onDestroyView.
     */
    val backStackListener: ClusterUnselectListener = ClusterUnselectListener(this)

    /**
     * Sets searchPanelExpanded first, so a second focus event during the animation does not add
     * another results fragment. executePendingTransactions attaches the fragment at once, so
     * onQueryTextChange can find it by tag straight away. The panel slides to y 0 over 300 ms
     * while the search bar moves down by its own height, mirroring hideSearchResults.
     */
    private fun expandSearchPanel() {
        searchPanelExpanded = true
        if (searchPanel != null) {
            searchPanel!!.visibility = View.VISIBLE
            Timber.d("Showing search results panel")

            // Add a search results fragment to display results
            try {
                Timber.d("Setting up SearchResultsFragment")
                Timber.d("Search panel Y:" + searchPanel!!.y + " height:" + searchPanel!!.height)
                val useFullScreen: Boolean = themeHolder.isFullScreen
                val frag = SearchResultsFragment()
                val args = Bundle()
                args.putBoolean(SearchResultsFragment.FULL_SCREEN_ARG, useFullScreen)
                frag.setArguments(args)
                frag.listener = SitesCallback(this)
                val fragManager = childFragmentManager

                // Begin fragment transaction
                val trans = fragManager.beginTransaction()
                trans.add(R.id.fragment_sitelocator_search_panel, frag, searchPanelFragmentTag)
                trans.commit()
                fragManager.executePendingTransactions()
            } catch (e: Exception) {
                Timber.e(e, "Could not set up search results sliding panel")
            }

            searchPanel!!.animate().y(0f).setDuration(300).setListener(FabHideAnimatorListener(this))
            if (!themeHolder.isFullScreen) {
                searchViewContainer!!.animate().yBy(UiUtils.viewHeight(searchViewContainer!!)).setDuration(300)
            }
            if (themeHolder.isFullScreen) {
                if (closeButton != null) {
                    closeButton!!.visibility = View.GONE
                }
            }
        } else {
            Timber.d("Expanding search panel - slidingSearchPanelContainer is null, cannot expand!")
        }
    }
}
