package app.ui;

import app.map.SiteClusterItem;

import com.vallera.branovan.android.sdk.model.Site;

import java.util.HashSet;
import java.util.List;

public final class SiteClusterLoader implements a8.c_2 {
    public final SiteLocatorFragment fragment;
    public final List sites;

    // Replaces the clustered items with the given sites and re-clusters them
    @Override
    public final void a(a8.a_2 map) {
        SiteLocatorFragment fragment = this.fragment;
        List sites = this.sites;
        // Each algorithm call sits between h and j. Because j is in a finally block, it runs even
        // when the inner call throws.
        oc.d_2 algorithm = fragment.clusterManager.d;
        algorithm.h();
        try {
            algorithm.c();
        } finally {
            algorithm.j();
        }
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
        nc.c_2 clusterManager = fragment.clusterManager;
        HashSet items = fragment.clusterItems;
        oc.d_2 clusterAlgorithm = clusterManager.d;
        clusterAlgorithm.h();
        try {
            clusterAlgorithm.b(items);
        } finally {
            clusterAlgorithm.j();
        }
        // Re-clusters only after the whole new set has been added, so the map redraws once.
        fragment.clusterManager.c();
    }

    public SiteClusterLoader(SiteLocatorFragment siteLocatorFragment, List list) {
        this.fragment = siteLocatorFragment;
        this.sites = list;
    }
}
