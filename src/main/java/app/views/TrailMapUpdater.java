/*
 * Rebuilds the markers of a loyalty trail map once the Google map is ready. onMapReady stores the
 * scheme on the map view and empties the view's status and marker maps and the map itself. It then
 * adds one marker for each stamp collection whose site has both a location and a name. Each
 * marker's hue follows a computed site status, and that status and the marker are recorded in the
 * view's maps, keyed by site and by site key.
 */
package app.views;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.LoyaltyTrailMapView;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeBalanceStampCollection;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeCollectionType;
import com.vallera.branovan.android.sdk.model.Site;

import java.util.List;
import timber.log.Timber;

/**
 * Update trail map markers for loyalty trail with relevant colours and titles.
 *
 */
public final class TrailMapUpdater implements OnMapReadyCallback {
    /**
     * Reference to trail map.
     */
    public final LoyaltyTrailMapView mapView;

    /**
     * Loyalty scheme associated with trail map.
     */
    public final LoyaltyScheme scheme;

    /**
     * @param mapView   Reference to trail map.
     * @param scheme    Loyalty scheme associated with trail map.
     */
    public TrailMapUpdater(final LoyaltyTrailMapView mapView,
                           final LoyaltyScheme scheme) {
        this.mapView = mapView;
        this.scheme = scheme;
    }

    @Override
    public final void onMapReady(final GoogleMap mapHandle) {
        // The scheme is stored first because the rest of the method reads it back through
        // mapView.loyaltyScheme.
        mapView.loyaltyScheme = scheme;
        // Both maps are cleared before rebuilding, so entries from an earlier scheme do not
        // survive into this one.
        mapView.siteStatuses.clear();
        mapView.markers.clear();
        // A failed clear throws RuntimeRemoteException, so no marker is added after it.
        mapHandle.clear();

        List<LoyaltySchemeBalanceStampCollection> colList = mapView.loyaltyScheme.getLoyaltyPoints()
                .getStampCollection();

        Timber.d("Updating() colList:" + colList.size(), new Object[0]);
        for (LoyaltySchemeBalanceStampCollection col : colList) {
            Site site = col.getSite();
            // A missing site is logged and skipped; a site without a location or a name is skipped
            // silently, and neither case gets a status or a marker entry.
            if (site == null) {
                Timber.e("Stamp collection %s has null site!", new Object[]{col});
                continue;
            }

            Location siteLocation = site.getLocation();
            String siteName = site.getName();
            if (siteLocation == null || siteName == null) {
                continue;
            }
            MarkerOptions markerOptions = new MarkerOptions();

            markerOptions.position(new LatLng(siteLocation.getLatitude(), siteLocation
                    .getLongitude()));
            markerOptions.title(siteName);

            // Set marker icon
            LoyaltyTrailMapView.SiteStatus state = LoyaltyTrailMapView.SiteStatus.AVAILABLE;

            // Status rules: a collected stamp is COLLECTED; an uncollected one is AVAILABLE in a
            // UNIQUE scheme, depends on stamp order in an ORDERED scheme, and is COLLECTED for any
            // other collection type.
            if (!col.isCollected()) {
                // Stamp not collected
                if (mapView.loyaltyScheme.getCollectionType() == LoyaltySchemeCollectionType.ORDERED) {
                    // Ordered collection
                    int minAvailable = -1;

                    // Finds the lowest stamp number among uncollected entries. Example:
                    // uncollected stamps 3, 5 and 2 set minAvailable to 3, keep it at 3 for stamp
                    // 5, then lower it to 2.
                    for (LoyaltySchemeBalanceStampCollection colFind : mapView.loyaltyScheme
                            .getLoyaltyPoints().getStampCollection()) {

                        if (minAvailable == -1 && !colFind.isCollected()) {
                            minAvailable = colFind.getStamp();
                            continue;
                        }

                        if ((minAvailable > colFind.getStamp()) && !colFind.isCollected()) {
                            minAvailable = colFind.getStamp();
                            continue;
                        }
                    }
                    // Only an entry holding the lowest uncollected stamp stays AVAILABLE; if two
                    // entries share that number, both do.
                    if (col.getStamp() != minAvailable) {
                        state = LoyaltyTrailMapView.SiteStatus.NOT_YET_AVAILABLE;
                    }
                } else if (mapView.loyaltyScheme.getCollectionType() != LoyaltySchemeCollectionType.UNIQUE) {
                    // Unordered collection
                    state = LoyaltyTrailMapView.SiteStatus.COLLECTED;
                }
            } else {
                // Stamps collected
                state = LoyaltyTrailMapView.SiteStatus.COLLECTED;
            }

            // Get map colour for current state
            float mapColourIdx = 0;
            // Hues are integer resources widened to float; defaultMarker expects a hue from 0 up
            // to, but not including, 360.
            switch (state) {
                case COLLECTED:
                    mapColourIdx = mapView.getResources().getInteger(R.integer
                            .map_marker_colour_hue_collected);
                    break;
                
                case NOT_YET_AVAILABLE:
                    mapColourIdx = mapView.getResources().getInteger(R.integer
                            .map_marker_colour_hue_not_yet_available);
                    break;
                case AVAILABLE:
                    mapColourIdx = mapView.getResources().getInteger(R.integer
                            .map_marker_colour_hue_available);
                    break;
                
                default:
                    break;
            }

            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(mapColourIdx));

            Marker marker = mapHandle.addMarker(markerOptions);

            // Status is keyed by the Site object and the marker by its site key, so both lookups
            // return this rebuild's results.
            mapView.siteStatuses.put(site, state);
            mapView.markers.put(site.getSiteKey(), marker);

        }
    }

}
