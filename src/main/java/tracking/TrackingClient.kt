package tracking

import android.os.Bundle

/**
 * Extra receiver of the analytics events that AnalyticsTracker logs.
 */
interface TrackingClient {
    fun trackEvent(name: String, params: Bundle)
}
