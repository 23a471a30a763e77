package listeners

import android.location.Location
import app.location.LocationProvider
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication

/**
 * Passes each location fix from the location provider to the application.
 */
class LocationUpdateListener(private val application: WhiteLabelApplication) : LocationProvider.LocationCallback {

    override fun onLocation(location: Location) {
        application.onLocationUpdate(location)
    }
}
