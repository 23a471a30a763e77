/*
 * Serves the visible search results for one tag, or for all tags when the tag is null, and pages
 * in more as the caller reads near the end. getItem sends a search request to the SDK once the
 * position is within two items of the end and mayHaveMore is true. searchResultListener merges
 * each successful page into the data store under the tag and recomputes mayHaveMore. When the
 * store reports changed results for the same tag, searchTagListener reloads displayables and
 * notifies the weakly held listener. The two listener fields share displayables and mayHaveMore
 * with getItem.
 */
package app.navigation;

import app.site.SiteSettings;
import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;
import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.message.SearchResultMessage;
import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.Search;
import com.vallera.branovan.android.sdk.model.SearchResourceTypes;
import logging.LogWriter;
import results.ActionResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Source of search results.
 */
public final class SearchSource implements DisplayableSource {

    /**
     * The tag to search results for. Null for all tags.
     */
    public final String tag;

    /**
     * The list of displayables to load.
     */
    public final ArrayList displayables;

    /**
     * The listener for listening to this source's displayables changing.
     */
    public WeakReference<DisplayableListener> listener;

    /**
     * Provides both the data store (app.config) and the SDK used for paging requests.
     */
    public final WhiteLabelApplication app;

    /**
     * Starts true so the first read near the end triggers a fetch. Only a successful search result
     * changes it.
     */
    public boolean mayHaveMore = true;

    /**
     * Constructs a new displayable source.
     */
    public SearchSource(final WhiteLabelApplication app, final String tag) {
        this.app = app;
        this.tag = tag;
        this.displayables = new ArrayList();
        if (tag == null) {
            // Both branches keep only what ActionResult.filterVisible accepts, so displayables can
            // be shorter than the stored results.
            this.displayables.addAll(ActionResult.filterVisible(app.config.getSearchResultsForAll(), app));
        } else {
            this.displayables.addAll(ActionResult.filterVisible(app.config.getSearchResults(tag), app));
        }

        // searchTagListener is already initialized here, because field initializers run before the
        // constructor body.
        app.config.addObserver(searchTagListener);
    }

    @Override
    public int findPosition(final String key, final String transactionId) {
        // Offers are matched on the Offer's own offer key, while other items are matched on
        // getKey(). The transaction id does not take part in the match.
        for (Displayable item : (ArrayList<Displayable>) displayables) {
            // Items without a key are skipped.
            if (item.getKey() == null) {
                continue;
            }

            if (item.isOffer()) {
                if ((((Offer) item.item).getOfferKey()).equals(key)) {
                    return displayables.indexOf(item);
                }
            } else {
                if (item.getKey().equals(key)) {
                    return displayables.indexOf(item);
                }
            }
        }

        // Returns 0 when nothing matches, which is the same value as a match at the first
        // position.
        return 0;
    }

    @Override
    public void clearListener() {
        this.listener = null;
    }

    @Override
    public Object getItem(int position) {
        // A position past the end yields null instead of throwing, so the caller can read one slot
        // ahead while the next page loads.
        Displayable item = position < displayables.size() ? (Displayable) displayables.get(position) : null;

        int threshold = displayables.size();
        LogWriter.DEFAULT.debug("Considering search, tag:" + tag + " position:" + position + " count:" + displayables.size() + " possibly more:" + mayHaveMore);

        if (mayHaveMore) {
            // With 20 loaded items, positions 18 and above trigger a request. With an empty list
            // the threshold is -2, so any position triggers one.
            if (position >= threshold - 2) {
                final SiteSettings fileProvider = app.config.getConfigurationOrDefault();
                final int pageSize = fileProvider.getPageSize();
                final double radius = fileProvider.getSearchRadius();

                final Search.Builder builder = new Search.Builder();
                builder.setLocation(app.getLastKnownLocation());
                builder.setDistance(radius);
                // The request offset is the current count. With 20 loaded items and a page size of
                // 20, it asks for items 20 to 39.
                builder.setFrom(displayables.size());
                builder.setSize(pageSize);
                final List<String> tags = Collections.singletonList(tag);
                builder.setTags(tags);
                builder.addType(SearchResourceTypes.nearbyType());

                // The search runs asynchronously and its result arrives in searchResultListener.
                // The current item, possibly null, is returned at once.
                app.sdk.search(searchResultListener, builder.build());

                return item;
            }
        }

        LogWriter.DEFAULT.debug("Not searching for tag:" + tag);

        return item;
    }

    @Override
    public List<Displayable> getItems() {
        return new ArrayList<>(this.displayables);
    }

    /**
     * Sets the listener of this source.
     *
     * @param displayableListener The listener.
     */
    @Override
    public void setListener(DisplayableListener displayableListener) {
        this.listener = new WeakReference<>(displayableListener);
    }

    /**
     * Search displayable listener.
     */
    public final MessageListener searchResultListener = new MessageListener() {
        @Override
        public void onMessage(final Object object) {
            // Every message delivered here is cast to SearchResultMessage. A message of another
            // type would throw ClassCastException.
            final SearchResultMessage msg = (SearchResultMessage) object;

            LogWriter.DEFAULT.debug("Search result: " + msg.getType());

            // Non-success results are ignored and leave mayHaveMore unchanged, so the next read
            // near the end sends another request.
            if (msg.getType() == SearchResultMessage.Type.SUCCESS) {
                final List<Displayable> updatedDisplayables = new ArrayList<Displayable>(ActionResult.toDisplayables(msg.getResult().getNearby()));

                LogWriter.DEFAULT.debug("Search result disps: " + updatedDisplayables.size());

                // Merge the results into a copy of the stored results for this tag, by key, and
                // store the merged list back.
                final DataStore dataStore = app.config;
                // Locks the store so that this read, merge and write sequence does not interleave
                // with other code that synchronizes on the same object.
                synchronized (dataStore) {
                    // Only a non-null tag is merged and stored. For a null tag, the received page
                    // only updates mayHaveMore.
                    if (tag != null) {
                        final List<Displayable> merged = new ArrayList<>(dataStore.getSearchResults(tag));
                        // Maps each stored key to its index. If the stored list repeats a key, the
                        // last index wins.
                        final HashMap<Object, Integer> positions = new HashMap<>();
                        int index = 0;
                        for (Displayable existing : merged) {
                            positions.put(existing.getKey(), index);
                            index++;
                        }
                        for (Displayable result : updatedDisplayables) {
                            if (!positions.containsKey(result.getKey())) {
                                merged.add(result);
                                continue;
                            }
                            final int position = positions.get(result.getKey());
                            // A result without details does not overwrite a stored entry that has
                            // details. For example, stored [A with details, B] merged with page [A
                            // without details, C] gives [A with details, B, C].
                            if (result.getDetails() == null && merged.get(position).getDetails() != null) {
                                continue;
                            }
                            merged.set(position, result);
                        }
                        dataStore.setSearchResults(tag, merged);
                    }
                }

                final SiteSettings fileProvider = app.config.getConfigurationOrDefault();
                final int pageSize = fileProvider.getPageSize();

                // With a page size of 20, a page of 12 offers and 8 loyalty schemes makes neither
                // count full, so paging stops even though the page held 20 items.
                int totalOffer = 0;
                int totalLoyaltyScheme = 0;

                // Counts come from the received page. With a page size of 20, exactly 20
                // offers keeps mayHaveMore true.
                for (Displayable displayable : updatedDisplayables) {
                    if (displayable.isOffer()) {
                        totalOffer++;
                    } else if (displayable.isLoyaltyScheme()) {
                        totalLoyaltyScheme++;
                    }
                }

                // More items are only expected while a full page of either kind arrives.
                mayHaveMore = totalOffer == pageSize || totalLoyaltyScheme == pageSize;
                // This only logs; nothing else changes beyond the mayHaveMore value set above.
                if(!mayHaveMore) {
                    LogWriter.DEFAULT.debug("As have no more items to fetch based on page size calculations, marking tag as visited");
                }
            }
        }
    };

    /**
     * Search tag data listener.
     */
    public final DataStore.DataObserverAdapter searchTagListener = new DataStore.DataObserverAdapter() {
        @Override
        public void onSearchResultsChanged(final String tag) {
            LogWriter.DEFAULT.debug("search displayables updated for tag:" + tag);
            // Reacts only to a change for this source's own non-null tag, so a source built with a
            // null tag is never reloaded here.
            if (tag != null && tag.equals(SearchSource.this.tag)) {
                // Cleared and refilled from the store before the listener is called, so it sees
                // the merged page filtered for visibility.
                displayables.clear();
                final List<Displayable> updatedDisplayables = app.config.getSearchResults(SearchSource.this.tag);
                for (Displayable item : updatedDisplayables) {
                    LogWriter.DEFAULT.debug("Search displayable updated, item: " + item.getName());
                }
                displayables.addAll(ActionResult.filterVisible(updatedDisplayables, app));

                final DisplayableListener local = listener != null ? listener.get() : null;
                if (local != null) {
                    local.onDisplayablesChanged();
                } else {
                    LogWriter.DEFAULT.warn("not propagating onUpdate() as listener is NULL!");
                }
            }
        }
    };
}
