/*
 * Turns a location result into LocationListener events: a location becomes onLocationChanged, and
 * null becomes a provider-disabled event.
 */
package app.location

import android.location.Location
import android.location.LocationListener

internal class LocationForwarder(private val listener: LocationListener) :
    Function1<Location?, Unit> {

    override fun invoke(location: Location?) {
        if (location != null) {
            listener.onLocationChanged(location)
        } else {
            listener.onProviderDisabled("")
        }
    }
}
