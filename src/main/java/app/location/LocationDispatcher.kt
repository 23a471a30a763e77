/*
 * Stores a non-null location in a LocationProvider and then passes it to every live callback
 * registered there; null locations are ignored.
 */
package app.location

import android.location.Location
import com.vallera.branovan.android.client.whitelabel.lib.utils.DistanceFormatter
import timber.log.Timber

internal class LocationDispatcher(private val locationProvider: LocationProvider) :
    Function1<Location?, Unit> {

    override fun invoke(location: Location?) {
        if (location != null) {
            // Locks the same monitor as the provider's synchronized methods, so storing and
            // dispatch can't interleave with callback registration or getLocation.
            synchronized(locationProvider) {
                Timber.d("Sending location update for location :%s", DistanceFormatter.describeLocation(location))
                locationProvider.storeLocation(location)
                for (ref in locationProvider.callbacks) {
                    val callback = ref.get()
                    // Callbacks that have been garbage collected are skipped but stay in the list.
                    if (callback != null) {
                        callback.onLocation(location)
                    }
                }
            }
        }
    }
}
