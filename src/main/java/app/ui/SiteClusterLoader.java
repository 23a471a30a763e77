package app.ui;

import app.map.SiteClusterItem;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.maps.android.clustering.ClusterManager;
import com.vallera.branovan.android.sdk.model.Site;

import java.util.HashSet;
import java.util.List;

public final class SiteClusterLoader implements OnMapReadyCallback {
    public final SiteLocatorFragment fragment;
    public final List sites;

    // Replaces the clustered items with the given sites and re-clusters them
    @Override
    public final void onMapReady(GoogleMap map) {
        SiteLocatorFragment fragment = this.fragment;
        List sites = this.sites;
        fragment.clusterManager.clearItems();
        // clusterItems is a HashSet, so items that are equal under SiteClusterItem's equals are
        // kept once.
        fragment.clusterItems.clear();
        for (Site site : (List<Site>) sites) {
            SiteClusterItem item;
            // A null site, a site without a location, or an item without a position is logged and
            // skipped rather than clustered.
            if (site != null && site.getLocation() != null) {
                item = new SiteClusterItem(site);
            } else {
                item = null;
            }
            if (item != null && item.position != null) {
                fragment.clusterItems.add(item);
                continue;
            }
            String message = "Not adding site:" + site + " with location:" + (site != null ? site.getLocation() : null);
            pk.a_2.a.a(message, new Object[0]);
        }
        ClusterManager clusterManager = fragment.clusterManager;
        HashSet items = fragment.clusterItems;
        clusterManager.addItems(items);
        // Re-clusters only after the whole new set has been added, so the map redraws once.
        fragment.clusterManager.cluster();
    }

    public SiteClusterLoader(SiteLocatorFragment siteLocatorFragment, List list) {
        this.fragment = siteLocatorFragment;
        this.sites = list;
    }
}
