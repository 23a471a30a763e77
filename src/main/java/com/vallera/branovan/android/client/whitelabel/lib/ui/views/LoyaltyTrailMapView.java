package com.vallera.branovan.android.client.whitelabel.lib.ui.views;

import static logging.Logger2.LOG;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.Site;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Map view showing the sites of a loyalty trail.
 *
 */

public class LoyaltyTrailMapView extends MapView {

    /**
     * UI state of the map view.
     */
    public enum MapState {
        UNKNOWN, CREATED, RESUMED, PAUSED, DESTROYED
    }

    /**
     * Status of a site on the trail.
     */
    public enum SiteStatus {
        /**
         * Site collected already
         */
        COLLECTED,

        /**
         * Site is available to collect
         */
        AVAILABLE,

        /**
         * Site is not ready to visit yet
         */
        NOT_YET_AVAILABLE
    }

    /**
     * Notified when the marker of a site is clicked.
     */
    public interface SiteClickListener {

        /**
         * @param site site whose marker was clicked
         * @param transactionId loyalty transaction id if the site is available, else null
         */
        void onLoyaltyTrailMapViewSiteClicked(final Site site, final String transactionId);
    }

    public MapState state;

    public LoyaltyScheme loyaltyScheme;

    /**
     * Sites are the keys, and moveCameraToSites and the click lookup both iterate them.
     */
    public HashMap<Site, SiteStatus> siteStatuses = new HashMap<Site, SiteStatus>();

    /**
     * Markers are keyed by site key, which is matched against Site.getSiteKey() on click.
     */
    public HashMap<String, Marker> markers = new HashMap<String, Marker>();
    /**
     * Looks up the site of a clicked marker and notifies the navigator.
     */
    public final GoogleMap.OnInfoWindowClickListener markerClickListener = new GoogleMap.OnInfoWindowClickListener() {

        @Override
        public final void onInfoWindowClick(Marker marker) {
            LOG.debug("On marker click! id:" + marker.getId() + " markers map size:" + markers.size());
            String siteKey = null;

            // This is a linear scan, and the first entry with the clicked marker's id wins.
            for (HashMap.Entry<String, Marker> entry : markers.entrySet()) {
                LOG.debug("marker entry key:" + entry.getKey() + " value id:" + entry.getValue()
                        .getId());
                final String key = entry.getKey();

                if (entry.getValue().getId().equals(marker.getId())) {
                    siteKey = key;
                    LOG.debug("Marker's site key:" + siteKey);
                    break;
                }
            }

            LOG.debug("Site key from markers map:" + siteKey);

            Site site = null;

            if (siteKey != null) {
                final Iterator iteratorLoyaltySite = siteStatuses.keySet().iterator();

                while (iteratorLoyaltySite.hasNext() && site == null) {
                    final Site loyaltySite = (Site) iteratorLoyaltySite.next();

                    if (loyaltySite.getSiteKey().equals(siteKey)) {
                        site = loyaltySite;
                    }
                }
            }

            // setNavigator must have been called before any marker click.
            final SiteClickListener siteClickListener = navigatorRef.get();
            if (siteClickListener != null) {
                //set the trailTransationId here as well now ...
                String trailTransactionId = null;
                // Only AVAILABLE sites carry the scheme's transaction id. Collected and
                // not-yet-available sites are passed with null.
                if (site != null && siteStatuses.get(site) != null && SiteStatus.AVAILABLE ==
                        siteStatuses.get(site)) {
                    trailTransactionId = loyaltyScheme.getLoyaltyPoints().getTransactionId();
                }

                if (site != null) {
                    siteClickListener.onLoyaltyTrailMapViewSiteClicked(site, trailTransactionId);
                }
            }
        }

    };

    public WeakReference<SiteClickListener> navigatorRef;

    public LoyaltyTrailMapView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setState(MapState.UNKNOWN);
    }

    /**
     * Moves the camera so that all sites with a location are in view.
     */
    public static void moveCameraToSites(final LoyaltyTrailMapView view, final GoogleMap map) {
        // Sites without a location are skipped. If none has one, the camera is left alone, because
        // building empty LatLngBounds throws.
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasLocation = false;
        for (Map.Entry<Site, SiteStatus> entry : view.siteStatuses.entrySet()) {
            final Location location = entry.getKey().getLocation();
            if (location != null) {
                builder.include(new LatLng(location.getLatitude(), location.getLongitude()));
                hasLocation = true;
            }
        }
        if (hasLocation) {
            final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), 0);
            // A failure in the map is thrown as the unchecked RuntimeRemoteException.
            map.moveCamera(update);
        }
    }

    public MapState getState() {
        return state;
    }

    public void setState(final MapState state) {
        this.state = state;
    }

    public void setNavigator(final SiteClickListener navigator) {
        this.navigatorRef = new WeakReference<SiteClickListener>(navigator);
    }

    /**
     * Keeps the parent from intercepting touch events while the map is being touched.
     *
     */
    @Override
    public final boolean dispatchTouchEvent(final MotionEvent ev) {
        final int action = ev.getAction();

        LOG.debug("Dispatch touch event:" + ev.getAction());
        LOG.debug("Parent:" + getParent());

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // On down, parents stop intercepting so pans stay with the map. On up,
                // interception is allowed again. Up falls through into the empty default.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
            default:
                // rest do nothing
        }

        super.dispatchTouchEvent(ev);
        // The event is always reported as handled, whatever super returns, so the rest of the
        // gesture keeps arriving here.
        return true;
    }
}
