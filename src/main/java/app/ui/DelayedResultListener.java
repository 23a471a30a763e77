package app.ui;

import android.os.Handler;
import android.os.Looper;

import app.views.InfoWindowInflater;
import geofence.GeofenceService;
import maps.MapHandle;
import maps.MapUpdateCallback;

/**
 * Runs map setup once the map is ready. Setup needs an attached activity, otherwise it is handed
 * to SiteUpdateTask.
 */
public final class DelayedResultListener implements MapUpdateCallback {
    public final SiteLocatorFragment activity;
    public final GeofenceService.Listener callback;
    public final InfoWindowInflater banner;
    public final MapHandle.ClusterCallback listener;

    public DelayedResultListener(SiteLocatorFragment activity, GeofenceService.Listener callback, InfoWindowInflater banner, MapHandle.ClusterCallback listener) {
        this.activity = activity;
        this.callback = callback;
        this.banner = banner;
        this.listener = listener;
    }

    @Override
    public void onReady(MapHandle map) {
        // The map is stored before setup, whether setup runs now or later.
        activity.map = map;
        
        if (activity.activity != null) {
            activity.setupMap(map, callback, banner, listener);
        } else {
            //No activity attached yet, so retry on the main thread after a second
            new Handler(Looper.getMainLooper()).postDelayed(new SiteUpdateTask(activity, map, callback, banner, listener), 1000);
        }
    }
}
