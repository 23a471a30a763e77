/*
 * When the fragment back stack changes and the site detail is not shown, the cluster marker whose
 * id was last stored in preferences gets the default map icon back, and the stored id is cleared.
 * Each lookup can give null: the stored id, the cluster item, the renderer and the map marker. Any
 * null ends the work silently. An exception from fetching or re-iconing the marker is logged, not
 * rethrown.
 */
package app.ui;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import app.site.SiteMarker;
import logging.Logger;

public final class ClusterUnselectListener implements androidx.fragment.app.FragmentManager.OnBackStackChangedListener {

    public final SiteLocatorFragment owner;

    public ClusterUnselectListener(SiteLocatorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onBackStackChanged() {
        if (owner.isSiteDetailShown() == false) {
            final String selectedMarkerId = owner.getWhiteLabelApplication().preferences.getMapLastSite();
            if (selectedMarkerId != null) {
                final SiteMarker unselectClusterMarker = owner.getClusterItem(selectedMarkerId);
                if (unselectClusterMarker != null) {
                    final SiteLocatorFragment.SiteClusterRenderer clusterRenderer = owner.getClusterRenderer();
                    if (clusterRenderer != null) {
                        try {
                            final Marker unselectMapMarker = clusterRenderer.getMarker(unselectClusterMarker);
                            if (unselectMapMarker != null) {
                                unselectMapMarker.setIcon(BitmapDescriptorFactory.defaultMarker());
                                // The id is cleared only after the icon reset succeeds. If the
                                // marker is not rendered yet, the id stays stored and a later back
                                // stack change tries again.
                                owner.getWhiteLabelApplication().preferences.setMapLastSite(null);
                            }
                        } catch (Exception e) {
                            Logger.tree.logError(e, "Could not unselect cluster marker");
                        }
                    }
                }
            }
        }
    }
}
