package app.ui;

import app.views.InfoWindowInflater;

/**
 * Hands the map, listeners and inflater captured at construction to the fragment's setupMap when
 * run. Nothing is copied or checked here.
 */
public final class SiteUpdateTask implements Runnable {
    public final SiteLocatorFragment fragment;
    public final a8.a_2 map;
    public final nc.c_2.f clusterListener;
    public final InfoWindowInflater infoWindowInflater;
    public final a8.a_2.c_2 mapListener;

    @Override
    public final void run() {
        String tag = SiteLocatorFragment.TAG;
        this.fragment.setupMap(this.map, this.clusterListener, this.infoWindowInflater, this.mapListener);
    }

    public SiteUpdateTask(SiteLocatorFragment siteLocatorFragment, a8.a_2 map, nc.c_2.f clusterListener, InfoWindowInflater infoWindowInflater, a8.a_2.c_2 mapListener) {
        this.fragment = siteLocatorFragment;
        this.map = map;
        this.clusterListener = clusterListener;
        this.infoWindowInflater = infoWindowInflater;
        this.mapListener = mapListener;
    }
}
