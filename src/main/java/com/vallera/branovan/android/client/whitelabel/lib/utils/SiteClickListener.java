/*
 * Handles a tap on a site search result row: it hides the results, looks up the site at this row's
 * index in the presenter's pending list under the presenter's lock, clears search focus, then
 * shows and selects that site on the map. Nothing happens once the fragment has been collected.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.view.View;

import com.vallera.branovan.android.sdk.model.Site;

import app.ui.SearchResultsFragment;
import app.ui.SitesCallback;

public final class SiteClickListener implements View.OnClickListener
{
  public final SiteListAdapter owner;
  public final int index;

  public SiteClickListener (SiteListAdapter owner, int index)
  {
    this.owner = owner;
    this.index = index;
  }

  @Override
  public final void onClick (View view)
  {
    SearchResultsFragment fragment = owner.listenerRef.get();
    if (fragment != null) {
      SitesCallback callback = (SitesCallback) fragment.listener;
      callback.presenter.hideSearchResults();
      Site site;
      synchronized (callback.presenter.getLock()) {
        // An index outside the list yields a null site, which is still passed to showSiteOnMap and
        // selectSite.
        if (index > -1 && index < callback.presenter.getPendingCallbacks().size()) {
          site = (Site) callback.presenter.getPendingCallbacks().get(index);
        } else {
          site = null;
        }
      }
      callback.presenter.getSearchView().clearFocus();
      callback.presenter.showSiteOnMap(site);
      callback.presenter.selectSite(site);
    }
  }
}
