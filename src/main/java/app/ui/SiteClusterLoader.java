/*
 * Map-ready callback that loads a list of sites into the site locator's marker clustering. It
 * empties both the cluster manager and the fragment's own item set first. Each site with a
 * location is wrapped in a SiteMarker, the others are logged and skipped, and then the whole set
 * is handed to the manager.
 */
package app.ui;

import app.site.SiteMarker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.maps.android.clustering.ClusterManager;
import com.vallera.branovan.android.sdk.model.Site;

import java.util.Set;
import java.util.List;
import timber.log.Timber;

public final class SiteClusterLoader implements OnMapReadyCallback {
    public final SiteLocatorFragment fragment;
    public final List sites;

    // Replaces the clustered items with the given sites and re-clusters them
    @Override
    public final void onMapReady(GoogleMap map) {
        SiteLocatorFragment fragment = this.fragment;
        List sites = this.sites;
        fragment.getClusterManager().clearItems();
        fragment.getClusterItems().clear();
        // The raw list is cast to List<Site>, so each element must be a Site or null; null entries
        // are logged and skipped.
        for (Site site : (List<Site>) sites) {
            SiteMarker item;
            if (site != null && site.getLocation() != null) {
                item = new SiteMarker(site);
            } else {
                item = null;
            }
            // A site with a location is still skipped when its marker ends up with no position.
            if (item != null && item.position != null) {
                fragment.getClusterItems().add(item);
                continue;
            }
            String message = "Not adding site:" + site + " with location:" + (site != null ? site.getLocation() : null);
            Timber.d(message, new Object[0]);
        }
        ClusterManager clusterManager = fragment.getClusterManager();
        // Because the items are kept in a Set, equal markers are added only once.
        Set items = fragment.getClusterItems();
        clusterManager.addItems(items);
        fragment.getClusterManager().cluster();
    }

    public SiteClusterLoader(SiteLocatorFragment siteLocatorFragment, List list) {
        this.fragment = siteLocatorFragment;
        this.sites = list;
    }
}
