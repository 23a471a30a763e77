/*
 * Handles a search result while forwarding to a menu screen resource. The first menu image is
 * passed to the navigator as a menu click, and an empty or missing list reports failure. If the
 * navigator from owner is gone, the result is dropped.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import com.vallera.branovan.android.sdk.message.SearchResultMessage;
import com.vallera.branovan.android.sdk.model.HeroImage;

import java.util.List;
import timber.log.Timber;

/**
 * Forwarding listener that listen to search result update in navigation flow,
 * fires when forwarding to menu click screen resource forwarding
 */
public final class MenuForwardingHandler extends SearchResultListener {
    public final ScreenNavigator owner;

    public MenuForwardingHandler(ScreenNavigator owner, ScreenNavigator.ForwardingNavigator navigator) {
        super(navigator);
        this.owner = owner;
    }

    @Override
    public final void onSearchResult(SearchResultMessage response) {
        ScreenNavigator.ForwardingNavigator forwardingNavigator = this.owner.navigatorRef.get();
        if (forwardingNavigator != null) {
            // Reads getMenuImages, not the hero list, although both lists hold HeroImage.
            List<HeroImage> imageList = response.getResult().getMenuImages();
            if (imageList != null && !imageList.isEmpty()) {
                Timber.d("Found menu! now forwarding", new Object[0]);
                forwardingNavigator.onScreenResourceForwardingAsMenuClick(imageList.get(0));
            } else {
                Timber.d("Menu not found after search", new Object[0]);
                forwardingNavigator.onScreenResourceForwardingFailed();
            }

        }
    }
}
