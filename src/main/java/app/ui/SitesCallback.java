/*
 * Search-results callback that replaces the site locator's pending site list with a new one. The
 * clear and addAll run under the fragment's lock, so other code that synchronizes on the same lock
 * never sees the list half replaced.
 */
package app.ui;

import com.vallera.branovan.android.sdk.model.Site;

import java.util.List;

public final class SitesCallback implements SearchResultsFragment.SearchResultsListener {
    public final SiteLocatorFragment presenter;

    public SitesCallback(SiteLocatorFragment siteLocatorFragment) {
        this.presenter = siteLocatorFragment;
    }

    @Override
    public final void updateSites(List<Site> list) {
        Object obj = this.presenter.getLock();
        synchronized (obj) {
            this.presenter.getPendingCallbacks().clear();
            this.presenter.getPendingCallbacks().addAll(list);
        }
    }
}
