package app.ui;

import com.google.android.gms.maps.GoogleMap;

import java.util.Map;

/**
 * tag and entry mean different things for each interface: a tag and contact entry in b, a fragment
 * and map in a.
 */
public final class TagResponseTask implements GoogleMap.OnMapLoadedCallback, nf.d_2 {
    public final Object entry;
    public final Object tag;

    public TagResponseTask(Object obj, Object obj2) {
        this.tag = obj;
        this.entry = obj2;
    }

    @Override
    public final Object b(int i, Map map, String str) {
        Object obj = this.tag;
        lf.b_2 contactEntry = (lf.b_2) this.entry;
        af.i_2.h("Update contact response status: %s body: %s", Integer.valueOf(i), str);
        // Only status 200 produces a result; every other status returns null.
        if (i == 200) {
            return new lf.a_2((String) obj, contactEntry);
        }
        return null;
    }

    @Override
    public final void onMapLoaded() {
        SiteLocatorFragment siteLocatorFragment = (SiteLocatorFragment) this.tag;
        GoogleMap mapHandle = (GoogleMap) this.entry;
        String str = SiteLocatorFragment.Companion.getUseSavedLocationKey();
        siteLocatorFragment.handleMapLoaded(mapHandle);
    }
}
