/*
 * Runnable that calls the site locator fragment's four-argument onMapReady with the map, the
 * cluster info-window listener, the info window inflater and the camera idle listener captured at
 * construction. The map setup therefore happens when the task is run, not when it is created.
 */
package app.ui;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.ClusterManager;

import app.site.SiteMarker;
import app.views.InfoWindowInflater;

public final class SiteUpdateTask implements Runnable {
    public final SiteLocatorFragment fragment;
    public final GoogleMap map;
    public final ClusterManager.OnClusterItemInfoWindowClickListener<SiteMarker> clusterListener;
    public final InfoWindowInflater infoWindowInflater;
    public final GoogleMap.OnCameraIdleListener mapListener;

    @Override
    public final void run() {
        String tag = SiteLocatorFragment.class.getSimpleName();
        this.fragment.onMapReady(this.map, this.clusterListener, this.infoWindowInflater, this.mapListener);
    }

    public SiteUpdateTask(SiteLocatorFragment siteLocatorFragment, GoogleMap map, ClusterManager.OnClusterItemInfoWindowClickListener<SiteMarker> clusterListener, InfoWindowInflater infoWindowInflater, GoogleMap.OnCameraIdleListener mapListener) {
        this.fragment = siteLocatorFragment;
        this.map = map;
        this.clusterListener = clusterListener;
        this.infoWindowInflater = infoWindowInflater;
        this.mapListener = mapListener;
    }
}
