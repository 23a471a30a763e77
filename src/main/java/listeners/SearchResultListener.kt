package listeners

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.sdk.message.MessageListener
import com.vallera.branovan.android.sdk.message.SearchResultMessage

/**
 * Hands the results of the application's own searches (main search, wallet) to handleSearchResult.
 * These searches do not come from a server sync, so the sync flag is false.
 */
class SearchResultListener(private val application: WhiteLabelApplication) : MessageListener<SearchResultMessage> {

    override fun onMessage(message: SearchResultMessage) {
        application.handleSearchResult(message, false)
    }
}
