/*
 * Wraps a Site as a map clustering item, exposing its name, description and location to the
 * clustering library. The position is computed once in the constructor from the site's Location.
 * It is null when the site has no location.
 */
package app.site;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.vallera.branovan.android.sdk.model.Site;

public final class SiteMarker implements ClusterItem {

    public final Site site;
    public final LatLng position;

    public SiteMarker(Site item) {
        this.site = item;
        // The site is dereferenced here, so the constructor needs a non-null Site even though the
        // getters check for null.
        Location location = site.getLocation();
        position = location == null ? null
                : new LatLng(location.getLatitude(), location.getLongitude());
    }

    @Override
    public String getSnippet() {
        return site == null ? null : site.getDescription();
    }

    @Override
    public String getTitle() {
        return site == null ? null : site.getName();
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

}
