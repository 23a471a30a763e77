package performance

import android.content.Context
import android.os.Bundle
import com.dynatrace.android.agent.Dynatrace
import tracking.TrackingClient

/**
 * Reports each analytics event to Dynatrace as an action carrying the event's parameters.
 */
class PerformanceLogger(val context: Context) : TrackingClient {

    override fun trackEvent(name: String, params: Bundle) {
        val action = Dynatrace.enterAction(name)
        for (key in params.keySet()) {
            action.reportValue(key, params.get(key).toString())
        }
        action.leaveAction()
    }
}
