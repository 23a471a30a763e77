package callback

import android.location.Location
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.sdk.BranovanSdk

/**
 * Gives the SDK the application's last known location for its requests.
 */
class SdkCallback(private val application: WhiteLabelApplication) : BranovanSdk.LocationProvider {

    override fun getLocation(): Location? {
        return application.getLastKnownLocation()
    }
}
