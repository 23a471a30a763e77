package listeners

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.sdk.message.MessageListener
import com.vallera.branovan.android.sdk.message.SearchResultMessage

/**
 * Stores the result of a sites search and then gives the stored sites to the callback, if any.
 */
class SitesSearchListener(private val application: WhiteLabelApplication,
                          private val callback: WhiteLabelApplication.SitesCallback?) : MessageListener<SearchResultMessage> {

    override fun onMessage(message: SearchResultMessage) {
        application.handleSearchResult(message, false)
        callback?.onSitesLoaded(application.config.getSites())
    }
}
