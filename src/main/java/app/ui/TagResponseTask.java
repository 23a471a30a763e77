/*
 * When the Google map finishes loading, hands that map to the site locator fragment's
 * handleMapLoaded.
 */
package app.ui;

import com.google.android.gms.maps.GoogleMap;

/**
 * tag is the site locator fragment and entry its map.
 */
public final class TagResponseTask implements GoogleMap.OnMapLoadedCallback {
    public final Object entry;
    public final Object tag;

    public TagResponseTask(Object obj, Object obj2) {
        this.tag = obj;
        this.entry = obj2;
    }

    @Override
    public final void onMapLoaded() {
        // Both casts throw ClassCastException if the task was built with other types.
        SiteLocatorFragment siteLocatorFragment = (SiteLocatorFragment) this.tag;
        GoogleMap mapHandle = (GoogleMap) this.entry;
        String str = SiteLocatorFragment.Companion.getUseSavedLocationKey();
        siteLocatorFragment.handleMapLoaded(mapHandle);
    }
}
