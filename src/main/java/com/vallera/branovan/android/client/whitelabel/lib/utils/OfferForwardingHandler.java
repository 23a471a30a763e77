/*
 * Handles a search result while forwarding to an offer. When the first nearby entry is an Offer,
 * it is re-filed in owner's cache under each of its tag names and then forwarded with destination
 * to the offer view. Empty results or a non-Offer entry report failure, and a missing navigator
 * stops everything.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import com.vallera.branovan.android.sdk.message.SearchResultMessage;
import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.Tag;

import com.vallera.branovan.android.client.whitelabel.lib.DataStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import timber.log.Timber;

/**
 * Forwarding listener that listen to search result updates in navigation flow,
 * fires when forwarding to offer result
 */
public final class OfferForwardingHandler extends SearchResultListener {

    public final DisplayAttributes destination;
    public final ScreenNavigator owner;

    public OfferForwardingHandler(ScreenNavigator owner, ScreenNavigator.ForwardingNavigator navigator, DisplayAttributes destination) {
        super(navigator);
        this.destination = destination;
        this.owner = owner;
    }

    @Override
    public final void onSearchResult(SearchResultMessage response) {
        List<Object> nearbyList = response.getResult().getNearby();
        ScreenNavigator.ForwardingNavigator forwardingNavigator = owner.navigatorRef.get();
        if (forwardingNavigator == null) {
            return;
        }
        if (nearbyList == null || nearbyList.isEmpty()) {
            Timber.d("No offer found!", new Object[0]);
            forwardingNavigator.onScreenResourceForwardingFailed();
            return;
        }

        Object nearby = nearbyList.get(0);
        if (nearby instanceof Offer) {
            Offer offer = (Offer) nearby;
            Displayable resource = Displayable.fromObject(offer);

            // A null tag list is treated as empty, so the cache is left unchanged and forwarding
            // still happens.
            for (Tag tag : (List<Tag>) (offer.getTags() != null ? offer.getTags() : java.util.Collections.<Tag>emptyList())) {
                Displayable existingResource = Displayable.fromObject(nearbyList.get(0));

                DataStore dataStore = owner.cache;
                String type = tag.getName();
                // Locks the shared cache so the read, copy and write of one tag's list is not
                // interleaved with other code that locks the same store.
                synchronized (dataStore) {
                    // Works on a copy so the list held by the store is unchanged until
                    // setSearchResults replaces it.
                    List<Displayable> resources = new ArrayList<>(dataStore.getList(type));
                    Iterator<Displayable> iter = resources.iterator();
                    while (iter.hasNext()) {
                        Displayable element = iter.next();
                        // Removes only the first matching entry, then appends the offer, which
                        // moves it to the end. For example, the tag list [A, O, B] becomes [A, B,
                        // O]; with no match, [A, B] becomes [A, B, O].
                        if (element.isSameAs(existingResource)) {
                            iter.remove();
                            break;
                        }
                    }
                    resources.add(existingResource);
                    dataStore.setSearchResults(type, resources);
                }
            }
            forwardingNavigator.onScreenResourceForwardingToOfferView(resource, destination);
        } else {
            Timber.e("Problem with server data, got: " + String.valueOf(nearby) + " instead of offer", new Object[0]);
            forwardingNavigator.onScreenResourceForwardingFailed();
        }
    }
}
