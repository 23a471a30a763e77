/*
 * Receives the ready map for the site locator and stores it on the fragment. It then finishes
 * setup with the stored cluster click callback, info-window inflater and camera-idle listener.
 * When the fragment has no activity yet, setup waits one second on the main thread instead.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.maps.android.clustering.ClusterManager;

import app.site.SiteMarker;
import app.views.InfoWindowInflater;

public final class DelayedResultListener implements OnMapReadyCallback {
    public final SiteLocatorFragment activity;
    public final ClusterManager.OnClusterItemInfoWindowClickListener<SiteMarker> callback;
    public final InfoWindowInflater banner;
    public final GoogleMap.OnCameraIdleListener listener;

    public DelayedResultListener(SiteLocatorFragment activity, ClusterManager.OnClusterItemInfoWindowClickListener<SiteMarker> callback, InfoWindowInflater banner, GoogleMap.OnCameraIdleListener listener) {
        this.activity = activity;
        this.callback = callback;
        this.banner = banner;
        this.listener = listener;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The map is stored before the activity check, so the fragment holds it even when setup is
        // deferred.
        activity.setMap(map);
        
        if (activity.activity != null) {
            activity.onMapReady(map, callback, banner, listener);
        } else {
            //No activity attached yet, so retry on the main thread after a second
            new Handler(Looper.getMainLooper()).postDelayed(new SiteUpdateTask(activity, map, callback, banner, listener), 1000);
        }
    }
}
