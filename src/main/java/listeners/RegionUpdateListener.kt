package listeners

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.sdk.message.MessageListener
import com.vallera.branovan.android.sdk.message.UpdateConsumerMessage
import timber.log.Timber

/**
 * Receives the result of a consumer update made for the favourite site. Kind 0 only logs it.
 */
class RegionUpdateListener(private val application: WhiteLabelApplication,
                           private val kind: Int) : MessageListener<UpdateConsumerMessage> {

    override fun onMessage(message: UpdateConsumerMessage) {
        Timber.d("Consumer update for region, kind %s: %s", kind, message)
    }
}
