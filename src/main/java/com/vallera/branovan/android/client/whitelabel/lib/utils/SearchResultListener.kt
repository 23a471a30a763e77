/*
 * Routes search result messages by type: successes go to the subclass's onSearchResult, both
 * failure types go to the forwarding navigator, and null messages or other types are dropped.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import com.vallera.branovan.android.sdk.message.MessageListener
import com.vallera.branovan.android.sdk.message.SearchResultMessage

/**
 * Listener for search results; failed searches are reported to the screen forwarding handler.
 */
abstract class SearchResultListener : MessageListener<SearchResultMessage?> {
  val screenForwardingHandler: ScreenNavigator.ForwardingNavigator

  constructor(screenForwardingHandler: ScreenNavigator.ForwardingNavigator) {
    this.screenForwardingHandler = screenForwardingHandler
  }

  override fun onMessage(aMessage: SearchResultMessage?) {
    val message = aMessage as SearchResultMessage?
    when (message?.type) {
      // Reaching this branch means message?.type was non-null, so message itself is non-null here.
      SearchResultMessage.Type.SUCCESS -> this.onSearchResult(message!!)
      SearchResultMessage.Type.FAILED, SearchResultMessage.Type.FAILED_NO_CONNECTION -> screenForwardingHandler.onScreenResourceForwardingFailed()
      else -> Unit
    }
  }

  abstract fun onSearchResult(message: SearchResultMessage)
}
