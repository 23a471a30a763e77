/*
 * Handles a search result while forwarding to a loyalty scheme. Nothing happens once the navigator
 * from owner is gone. An empty or missing nearby list, or a first entry that is not a
 * LoyaltyScheme, reports failure. Otherwise that first entry is wrapped as a Displayable and
 * forwarded with destination.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import com.vallera.branovan.android.sdk.message.SearchResultMessage;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;

import java.util.List;
import timber.log.Timber;

/**
 * Forwarding listener that listen to search result updates in navigation flow,
 * fires when forwarding to loyalty result
 */
public final class LoyaltyForwardingHandler extends SearchResultListener {

    public final DisplayAttributes destination;
    public final ScreenNavigator owner;

    public LoyaltyForwardingHandler(ScreenNavigator owner, ScreenNavigator.ForwardingNavigator navigator, DisplayAttributes destination) {
        super(navigator);
        this.destination = destination;
        this.owner = owner;
    }

    @Override
    public final void onSearchResult(SearchResultMessage response) {
        // Only index 0 is examined; later entries are ignored even if one of them is a
        // LoyaltyScheme.
        List<Object> nearbyList = response.getResult().getNearby();
        ScreenNavigator.ForwardingNavigator forwardingNavigator = owner.navigatorRef.get();
        if (forwardingNavigator == null) {
            return;
        }
        if (nearbyList == null || nearbyList.isEmpty()) {
            forwardingNavigator.onScreenResourceForwardingFailed();
            return;
        }

        Object nearby = nearbyList.get(0);
        if (nearby instanceof LoyaltyScheme) {
            LoyaltyScheme loyaltyScheme = (LoyaltyScheme) nearby;
            Displayable resource = Displayable.fromObject(loyaltyScheme);
            forwardingNavigator.onScreenResourceForwardingToLoyalty(resource, destination);
        } else {
            Timber.e("Failed, looks to be problem with server data, obj:" + String.valueOf(nearby) + " in response", new Object[0]);
            forwardingNavigator.onScreenResourceForwardingFailed();
        }
    }
}
