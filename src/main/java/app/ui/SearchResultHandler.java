/*
 * Applies a site search result to the search results screen. On success it copies the sites into
 * the fragment and passes the list to the fragment's listener. It then points the adapter at the
 * same list, refreshes it and scrolls to the top. Other message types are ignored.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import com.vallera.branovan.android.client.whitelabel.lib.utils.FragmentMessageListener;
import com.vallera.branovan.android.client.whitelabel.lib.utils.SiteListAdapter;
import com.vallera.branovan.android.sdk.message.SearchResultMessage;
import com.vallera.branovan.android.sdk.model.Site;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultHandler extends FragmentMessageListener {
    @Override
    public final void handleMessage(Object obj) {
        SearchResultMessage message = (SearchResultMessage) obj;
        if (message.getType() == SearchResultMessage.Type.SUCCESS) {
            List<Site> sites = message.getResult().getSites();
            if (!sites.isEmpty()) {
                owner.sites = new ArrayList<>(sites);
                SearchResultsFragment searchFragment = owner;
                // The listener must implement SitesCallback for the cast below.
                SearchResultsFragment.SearchResultsListener listener = searchFragment.listener;
                List<Site> sitesList = searchFragment.sites;
                ((SitesCallback) listener).updateSites(sitesList);
                SearchResultsFragment fragment = owner;
                SiteListAdapter siteListAdapter = fragment.adapter;
                // The adapter shares the fragment's list instance, so later changes to owner.sites
                // appear in the adapter after the next notify.
                siteListAdapter.sites = fragment.sites;
                siteListAdapter.notifyDataSetChanged();
                fragment.resultsRecyclerView.scrollToPosition(0);
            } else {
                // An empty result gets a fresh empty list and goes through the same update steps,
                // so the screen is cleared instead of keeping old sites.
                owner.sites = new ArrayList();
                SearchResultsFragment searchFragment = owner;
                SearchResultsFragment.SearchResultsListener listener = searchFragment.listener;
                List<Site> sitesList = searchFragment.sites;
                ((SitesCallback) listener).updateSites(sitesList);
                SearchResultsFragment fragment = owner;
                SiteListAdapter siteListAdapter = fragment.adapter;
                siteListAdapter.sites = fragment.sites;
                siteListAdapter.notifyDataSetChanged();
                fragment.resultsRecyclerView.scrollToPosition(0);
            }

            // A search with null search text seeds the default sites, but only while no defaults
            // are stored. It stores the message's own list rather than the fragment's copy.
            if (owner.getWhiteLabelApplication().config.getDefaultSites().isEmpty()) {
                if (message.getSearch().getSearchText() == null) {
                    owner.getWhiteLabelApplication().config.setDefaultSites(sites);
                }
            }
        }
    }

    public SearchResultHandler(SearchResultsFragment searchResultsFragment, Fragment fragment) {
        super(fragment);
        this.owner = searchResultsFragment;
    }

    public final SearchResultsFragment owner;
}
