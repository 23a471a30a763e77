/*
 * Shows one browse tab of displayables: stored search results for a single tag on a tag tab, or
 * for all tags otherwise. setFetchedItems filters them by the optional search text and merges them
 * with My Stuff, then keeps the result in items under itemsLock, and updateItems pushes a copy to
 * the list. A DisplayablesListener is registered in onResume and removed in onPause, so store
 * changes refresh the tab only while it is resumed. Item clicks, deletes and saves go to the
 * status listener, which must implement BrowseTabListener.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.transition.TransitionInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.utils.BundleUtilsKt;
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.VersionUtils;
import app.common.ItemRunnable;
import app.strings.ClassNameUtils;
import results.ActionResult;
import logging.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BrowseTabFragment extends BasePagingFragment {

    /**
     * getStatusListener() is cast to this type without a check, so the fragment's status listener
     * has to implement it or clicks will throw ClassCastException.
     */
    public interface BrowseTabListener {
        void onBrowseTabItemClicked(Displayable displayable, View imageView, String tagName);
        void onBrowseTabDeleteClicked(Displayable displayable);
        void onBrowseTabSaveClicked(Displayable displayable);
    }



    /**
     * Holds the fragment through a WeakReference, so the data store's observer list does not keep
     * a destroyed fragment alive; once it is collected, both callbacks do nothing.
     */
    public static final class DisplayablesListener extends DataStore.DataObserverAdapter {
        public final WeakReference<BrowseTabFragment> fragmentRef;

        public DisplayablesListener(BrowseTabFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void onMyStuffChanged() {
            BrowseTabFragment fragment = fragmentRef.get();
            if (fragment != null) {
                Logger2.log.write("onMyStuffUpdated()", new Object[0]);
                if (fragment.getWhiteLabelApplication() != null) {
                    // Running the current items through setFetchedItems again merges them with the
                    // new My Stuff list, so saved state is refreshed without fetching new results.
                    fragment.setFetchedItems(fragment.copyItems());
                    fragment.updateItems(fragment.copyItems());
                }
            }
        }

        @Override public final void onSearchResultsChanged(String tagName) {
            BrowseTabFragment fragment = fragmentRef.get();
            // Only results for this tab's own tag are taken. They replace the tab's items rather
            // than being merged with them, as onResume does.
            if (fragment != null && tagName.equals(fragment.tagName)) {
                List<Displayable> searchResults = fragment.getWhiteLabelApplication().config.getSearchResults(tagName);
                Logger2.log.write("onSearchDisplayblesUpdated() for tag:" + fragment.tagName + " size:" + searchResults.size(), new Object[0]);
                for (Displayable searchResult : searchResults) {
                    Logger2.log.write("Item: " + searchResult.getName() + " site: " + searchResult.getItemSite(), new Object[0]);
                }

                fragment.setFetchedItems(ActionResult.filterVisible(searchResults, fragment.getWhiteLabelApplication()));
                fragment.updateItems(fragment.copyItems());
            }
        }
    }
    /**
     * Arguments key under which a DisplayAttributes parcelable may be passed to the tab.
     */
    public static final String DISPLAY_ATTRIBUTES_KEY = ClassNameUtils.buildKey(BrowseTabFragment.class, new StringBuilder(), ".key.displayAttributes");
    /**
     * Static, so shared by every instance: the first tab whose view is created while it is true
     * clears it and starts the search.
     */
    public static boolean searchOnViewCreated;
    public DisplayablesListener dataListener;
    /**
     * Guarded by itemsLock; setFetchedItems replaces its contents and copyItems reads a snapshot.
     */
    public ArrayList items;
    public final Object itemsLock = new Object();
    public String tagName;
    public boolean isTag;
    public boolean hasSearchText = false;
    public String searchText;


    @Override
    public final void hideRefreshIndicator() {
        super.hideRefreshIndicator();
        Logger2.log.write("onSwipeRefresh called tag:" + tagName, new Object[0]);
        // A swipe refresh reloads from stored results rather than fetching from the network here.
        reloadPage();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger2.log.write("onCreate()", new Object[0]);

        getWhiteLabelApplication().preferences.setLastDetailKey(null);

        // All arguments are optional: with none, tagName and searchText are null and isTag is
        // false.
        tagName = getArguments()!=null ? getArguments().getString("tagName") : null;
        Logger2.log.write("onCreate() "+tagName, new Object[0]);

        items = new ArrayList();

        searchText = getArguments()!=null ? getArguments().getString("searchText") : null;
        isTag = getArguments()!=null && getArguments().getBoolean("isTag");


        // A non-null searchText marks this as a search tab: its items are filtered by name and are
        // cleared on pause.
        hasSearchText = searchText != null;

        dataListener = new DisplayablesListener(this);

        // Get display attributes from parcelable and fall back to default UI
        DisplayAttributes displayAttributes;
        DisplayAttributes parcelable = BundleUtilsKt.orEmpty(getArguments()).getParcelable(DISPLAY_ATTRIBUTES_KEY);
        displayAttributes = parcelable;
        if (displayAttributes == null) {
            displayAttributes = DisplayAttributes.hiddenPreset();
        }

        // Tabs opened without display attributes use the hidden preset.
        themeHolder = displayAttributes;

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Logger2.log.write("onDestroy() "+tagName, new Object[0]);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Logger2.log.write("onPause() "+tagName, new Object[0]);

        // Stops store updates while paused; onResume adds the same listener again.
        getWhiteLabelApplication().config.removeObserver(dataListener);
        Logger2.log.write("hasPossiblyMore:false");
        if (hasSearchText) {
            // Passing an empty list through setFetchedItems leaves items empty, because
            // mergeWithCache only keeps entries from that list.
            setFetchedItems(Collections.emptyList());
        }

    }




    @Override
    public final void onResume() {
        super.onResume();
        Logger2.log.write("onResume() "+tagName, new Object[0]);


        // Only the visible tab reloads its page on resume; merging the stored results below
        // happens for every tab.
        if (getUserVisible()) {
            reloadPage();
        }

        Logger2.log.write("onResume() "+tagName, new Object[0]);

        if (getWhiteLabelApplication() != null) {
            getWhiteLabelApplication().config.addObserver(dataListener);
            // Non-tag tabs merge the results for all tags. Tag tabs merge only their own tag's
            // results. Both lists pass through ActionResult.filterVisible first.
            if (!isTag) {
                List<Displayable> items = ActionResult.filterVisible(getWhiteLabelApplication().config.getSearchResultsForAll(), getWhiteLabelApplication());
                mergeItems(items);
            } else {
                List<Displayable> searchResults = ActionResult.filterVisible(getWhiteLabelApplication().config.getSearchResults(tagName),getWhiteLabelApplication());
                mergeItems(searchResults);
            }
            updateItems(items);
        }

    }



    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger2.log.write("onSaveInstanceState()", new Object[0]);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.log.write("onViewCreated() "+tagName, new Object[0]);

        // Runs the main search at most once per setting of the flag. Holding the application's
        // monitor keeps other code that synchronizes on it from running during the call.
        if (searchOnViewCreated) {
            searchOnViewCreated = false;

            WhiteLabelApplication app = getWhiteLabelApplication();

            synchronized (app) {
                app.sdk.search(app.getSearchResultListener(), app.buildMainSearch());
            }

            // The Handler is bound to the looper of the calling thread and runs ResumeTask for
            // this fragment after 1500 ms.
            new Handler().postDelayed(new ResumeTask(this), 1500);
        }

        getAdapter().setPendingRefresh(false);
    }


    /**
     * Shows this tab's page again from the data store: the stored results for this tag, or for all
     * tags on a non-tag tab, filtered for visibility and merged with My Stuff.
     */
    public final void reloadPage() {
        WhiteLabelApplication app = getWhiteLabelApplication();
        if (app == null) {
            return;
        }
        // A tag tab reads the results for its tag, while any other tab reads the results for all
        // tags.
        List<Displayable> results = isTag ? app.config.getSearchResults(tagName) : app.config.getSearchResultsForAll();
        Logger2.log.write("reloadPage() tag:" + tagName + " size:" + results.size());
        // The fetched list replaces the current items instead of being merged into them.
        setFetchedItems(ActionResult.filterVisible(results, app));
        updateItems(copyItems());
    }

    /**
     * Keeps the current items in their order and appends each new item whose key is not already
     * present, then passes the result through setFetchedItems. For example, current keys [A, B]
     * and new keys [B, C] give [A, B, C]. trackingIds holds only the keys of the current items, so
     * a key repeated within newDisplayables is appended each time.
     */
    public final void mergeItems(List<Displayable> newDisplayables) {
        List<Displayable> localDisplayables = copyItems();
        ArrayList trackingIds = new ArrayList();
        Iterator it = ((ArrayList) localDisplayables).iterator();
        while (it.hasNext()) {
            trackingIds.add(((Displayable) it.next()).getKey());
        }
        ArrayList mergedDisplayables = (ArrayList) localDisplayables;
        it = newDisplayables.iterator();
        while (it.hasNext()) {
            Displayable displayable = (Displayable) it.next();
            if (!trackingIds.contains(displayable.getKey())) {
                ((ArrayList) mergedDisplayables).add(displayable);
            }
        }
        setFetchedItems(mergedDisplayables);
    }
    /**
     * Callers iterate this snapshot without holding itemsLock, while setFetchedItems may replace
     * items.
     */
    public final List<Displayable> copyItems() {
        List<Displayable> displayables = new ArrayList();
        synchronized (itemsLock) {
            displayables.addAll(items);
        }
        return displayables;
    }
    public final void setFetchedItems(List<Displayable> remoteList) {
        Logger2.log.write("setFetchedItems, size:"+remoteList.size()+" tag:"+tagName);
        Object obj = itemsLock;
        synchronized (obj) {
            // The search-text filter and the My Stuff merge both run while itemsLock is held, so
            // readers never see a half-replaced list. The application must be non-null here.
            List<Displayable> mergedList = mergeWithCache(matchingSearchText(remoteList), getWhiteLabelApplication().config.getMyStuff());
            items.clear();
            items.addAll(mergedList);
        }
    }

    /**
     * A search tab (opened by the app's search intent) keeps the items whose name holds its text,
     * ignoring case; other tabs keep all.
     */
    public final List<Displayable> matchingSearchText(List<Displayable> list) {
        if (searchText == null) {
            return list;
        }
        List<Displayable> matching = new ArrayList<>();
        for (Displayable displayable : list) {
            String name = displayable.getName();
            // Both sides are lower-cased with Locale.ROOT, so "cof" matches "Free Coffee" on any
            // device locale. Items with a null name are dropped.
            if (name != null && name.toLowerCase(Locale.ROOT).contains(searchText.toLowerCase(Locale.ROOT))) {
                matching.add(displayable);
            }
        }
        return matching;
    }

    /**
     * Builds the list in remoteList's order; My Stuff entries whose key is not in remoteList are
     * never added.
     */
    public final List<Displayable> mergeWithCache(List<Displayable> remoteList, List<Displayable> localList) {
        Object searchResultsForTag = Collections.emptyList();
        WhiteLabelApplication app = getWhiteLabelApplication();
        if (app != null) {
            // Search results are loaded when the application exists, except on a tag tab without a
            // tagName, where the list stays empty.
            if (!isTag || tagName != null) {
                searchResultsForTag = app.config.getSearchResults(tagName);
            }
        }
        Map localListMap = new HashMap();
        for (Displayable d : localList) {
            localListMap.put(d.getKey(), d);
        }
        ArrayList finalList = new ArrayList();
        for (Displayable b : remoteList) {
            // An item that is in My Stuff is replaced by the My Stuff version with the same key.
            // For example, remote [A, B] with A in My Stuff and B not saved gives [A from My
            // Stuff, B].
            if (localListMap.containsKey(b.getKey())) {
                finalList.add(localListMap.get(b.getKey()));
            } else if (b.isSaved()) {
                // Saved items are replaced by the search results that share their key
                for (Displayable r: (List<Displayable>) searchResultsForTag) {
                    if (r.hasSameKey(b)) {
                        finalList.add(r);
                    }
                }
            } else {
                finalList.add(b);
            }
        }
        return finalList;
    }

    @Override
    public final void onItemClick(Displayable displayable, View root) {
        Logger2.log.write("On item clicked: " + displayable + "offer = " + displayable.getName(), new Object[0]);
        ImageView imageView = (ImageView) root.findViewById(R.id.card_resource_iv);
        if (VersionUtils.isSdkAtLeastLollipop()) {
            Logger2.log.write("Setting shared element return and exit transitions");

            setSharedElementReturnTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.list_expand));
            setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
            int position;
            RecyclerView recyclerView_var = getRecyclerView();
            if (recyclerView_var != null) {
                // This is the view's adapter position; without a RecyclerView it falls back to 0.
                position = recyclerView_var.getChildAdapterPosition(root);
            } else {
                position = 0;
            }
            // The transition name joins the key and the position, for example key "k1" at position
            // 3 gives "k13", so two cards with the same key at different positions get different
            // names.
            imageView.setTransitionName(displayable.getKey()+""+position);
        }
        ((BrowseTabListener) getStatusListener()).onBrowseTabItemClicked(displayable, imageView, tagName);
    }

    @Override
    public final void onItemDeleted(Displayable displayable) {
        Object obj = this;
        synchronized (obj) {
            // Hands the deleted item to ItemRunnable with code 5 on the main thread. Only this
            // posting is synchronized on the fragment; the list rebuild below is not.
            UiUtils.runOnMain(new ItemRunnable(this, displayable, 5));
        }
        List<Displayable> copyItems = copyItems();
        ArrayList<Displayable> itemsCopy = new ArrayList();
        int i = 0;
        int itemSize = ((ArrayList) copyItems).size();
        // Every item sharing the deleted item's key is replaced by the passed displayable, keeping
        // its position. setFetchedItems then merges the list with My Stuff again.
        while (i < itemSize) {
            Displayable nextDisplayable = (Displayable) copyItems.get(i);
            if (nextDisplayable.hasSameKey(displayable)) {
                itemsCopy.add(displayable);
            } else {
                itemsCopy.add(nextDisplayable);
            }
            i++;
        }
        setFetchedItems(itemsCopy);
    }

    @Override
    public final void onItemSaved(Displayable displayable) {
        // Saving an item only gives the rating prompt a chance to show; the item list is not
        // changed here.
        UiUtils.rateAppIfNeeded((WhiteLabelMainActivity) activity, getWhiteLabelApplication());
    }

    @Override
    public final void onItemSelected(Displayable displayable) {
        super.onItemSelected(displayable);
    }

    @Override
    public final void onItemBound(Displayable displayable) {
        ((BrowseTabListener)getStatusListener()).onBrowseTabDeleteClicked(displayable);
    }

    @Override
    public final void onItemIssuing(Displayable displayable) {
        ((BrowseTabListener)getStatusListener()).onBrowseTabSaveClicked(displayable);
    }

    @Override
    public final void
    resetPageState() {
        reloadPage();
    }
}
