/*
 * Turns a site search into navigation: the first site in the result is browsed with the stored
 * display attributes, and an empty or missing site list reports forwarding failure to the
 * navigator.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import com.vallera.branovan.android.sdk.message.SearchResultMessage;
import com.vallera.branovan.android.sdk.model.Site;

import java.util.List;

public final class SiteSearchResultHandler extends SearchResultListener
{
  public final ScreenNavigator forwarder;
  public final DisplayAttributes attributes;

  public SiteSearchResultHandler (ScreenNavigator forwarder, ScreenNavigator.ForwardingNavigator navigator, DisplayAttributes attributes)
  {
    super(navigator);
    this.forwarder = forwarder;
    this.attributes = attributes;
  }

  @Override
  public final void onSearchResult (SearchResultMessage message)
  {
    // The navigator is held weakly; if it has been collected, an empty result is dropped without a
    // report.
    ScreenNavigator.ForwardingNavigator navigator = this.forwarder.navigatorRef.get();
    List<Site> sites = message.getResult().getSites();
    if (sites != null && !sites.isEmpty()) {
      forwarder.browseSite(sites.get(0).getSiteKey(), attributes);
    } else if (navigator != null) {
      navigator.onScreenResourceForwardingFailed();
    }
  }
}
