package com.vallera.branovan.android.client.whitelabel.lib.sites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;

import com.vallera.branovan.android.client.whitelabel.lib.AppTestBase;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

import org.junit.Test;

import java.util.List;

import app.location.LocationDispatcher;
import app.ui.SearchResultsFragment;
import app.ui.SiteLocatorFragment;

/**
 * The application's location provider. Play services' fused location is the host: the test hands a fix to the
 * completion the application gives it on foreground (LocationDispatcher), as the fused client would.
 */
public class LocationTest extends AppTestBase {

    static Location at(double lat, double lon) {
        Location fix = new Location("fused");
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        return fix;
    }

    @Test
    public void fixFromFusedLocationServesTheSiteSearchAndList() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WhiteLabelMainActivity activity = launch();
        new LocationDispatcher(app.getLocationTracker()).invoke(at(51.5, -0.12));   // London
        assertEquals(51.5, app.getLastKnownLocation().getLatitude(), 1e-6);

        SiteLocatorFragment locator = SiteLocatorTest.openSearchPanel(activity);
        SearchResultsFragment list = (SearchResultsFragment) locator.getChildFragmentManager()
                .findFragmentByTag(SiteLocatorFragment.Companion.getSearchPanelFragmentTag());
        waitFor(() -> SiteLocatorTest.shown(list.getView()).contains("Harbour Cafe"));
        // Synced sites are listed; a text search goes out around London and finds none within the search radius.
        locator.getSearchView().setQuery("cafe", false);
        waitFor(() -> !SiteLocatorTest.shown(list.getView()).contains("Harbour Cafe"));

        new LocationDispatcher(app.getLocationTracker()).invoke(at(-33.87, 151.21));  // Sydney
        locator.getSearchView().setQuery("harbour", false);
        waitFor(() -> SiteLocatorTest.shown(list.getView()).contains("Harbour Cafe"));
    }

    @Test
    public void withoutAFixTheCacheThenTheConfigurationDefaultServe() {
        launch();   // no location permission: the fused client is not asked
        assertEquals(-33.8688, app.getLastKnownLocation().getLatitude(), 1e-6);   // configuration default
        app.getLocationTracker().storeLocation(at(-33.9, 151.1));
        app.getLocationTracker().setLastLocation(null);   // a new process: only the stored fix remains
        assertEquals(-33.9, app.getLastKnownLocation().getLatitude(), 1e-4);
    }
}
