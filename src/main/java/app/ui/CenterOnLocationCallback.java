/*
 * Once the Google map is ready, animates its camera onto the application's last known location.
 */
package app.ui;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CenterOnLocationCallback implements OnMapReadyCallback {
    public final SiteLocatorFragment owner;

    public CenterOnLocationCallback(SiteLocatorFragment siteLocatorFragment) {
        this.owner = siteLocatorFragment;
    }

    @Override // OnMapReadyCallback
    public final void onMapReady(GoogleMap mapHandle) {
        SiteLocatorFragment siteLocatorFragment = this.owner;
        String str = SiteLocatorFragment.Companion.getUseSavedLocationKey();
        Location lastLocation = siteLocatorFragment.getWhiteLabelApplication().getLastLocation();
        // With no known location, the camera stays where it is.
        if (lastLocation != null) {
            // The camera target is the location's latitude and longitude at zoom 14, with tilt and
            // bearing 0, so the map faces north and looks straight down.
            mapHandle.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 14.0f, 0.0f, 0.0f)));
        }
    }
}
