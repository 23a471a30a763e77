/*
 * Each time the map camera stops moving, saves its centre to preferences as the last map position.
 * This happens only while the application is available and no last site is stored.
 */
package app.ui;

import android.content.SharedPreferences;
import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.vallera.branovan.android.client.whitelabel.lib.utils.AppPreferences;

public final class LocationSaveCallback
	implements GoogleMap.OnCameraIdleListener
{
	public final SiteLocatorFragment owner;

	public LocationSaveCallback(final SiteLocatorFragment owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void onCameraIdle() {
		final SiteLocatorFragment owner = this.owner;
		final CameraPosition camera = owner.getMap().getCameraPosition();
		// The Location only carries the coordinates; its provider name is the fragment class's
		// simple name.
		final Location handler = new Location("" + SiteLocatorFragment.class.getSimpleName());
		final LatLng target = camera.target;
		handler.setLatitude(target.latitude);
		handler.setLongitude(target.longitude);
		if (owner.getWhiteLabelApplication() != null && owner.getWhiteLabelApplication().preferences.getMapLastSite() == null)
		{
			final AppPreferences preferences = owner.getWhiteLabelApplication().preferences;
			final SharedPreferences.Editor edit = preferences.preferences.edit();
			// Coordinates are narrowed from double to float before storing, which loses some
			// precision.
			edit.putFloat(AppPreferences.mapLastLatKey, (float)handler.getLatitude());
			edit.putFloat(AppPreferences.mapLastLonKey, (float)handler.getLongitude());
			// apply() commits in memory and writes to disk asynchronously.
			edit.apply();
		}
	}
}
