/*
 * Handles a search result while forwarding to a hero screen resource. The first hero image in the
 * result is looked up in owner's cache. A cached match goes to the navigator as a menu click;
 * otherwise owner.forwardHeroImage takes the image on to destination. An empty or missing list
 * reports failure to the navigator.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import com.vallera.branovan.android.sdk.message.SearchResultMessage;
import com.vallera.branovan.android.sdk.model.HeroImage;

import java.util.List;
import timber.log.Timber;

/**
 * Forwarding listener that listen to search result updates in navigation flow,
 * fires when forwarding to hero result
 */
public final class HeroImageForwardingHandler extends SearchResultListener {

    public final DisplayAttributes destination;
    public final ScreenNavigator owner;

    public HeroImageForwardingHandler(ScreenNavigator owner, ScreenNavigator.ForwardingNavigator navigator, DisplayAttributes destination) {
        super(navigator);
        this.destination = destination;
        this.owner = owner;
    }

    @Override
    public final void onSearchResult(SearchResultMessage response) {
        List<HeroImage> imageList = response.getResult().getHeroImages();
        // The navigator is read from owner when the result arrives and may be null. In that case
        // the cached and empty-list branches do nothing more, while the uncached branch still
        // calls forwardHeroImage.
        ScreenNavigator.ForwardingNavigator forwardingNavigator = owner.navigatorRef.get();
        if (imageList != null && !imageList.isEmpty()) {
            HeroImage image = imageList.get(0);
            HeroImage cachedImage = HeroImageUtils.findHeroImage(
                    owner.cache,
                    image.getScreen(),
                    image.getResource());
            if (cachedImage != null) {
                if (forwardingNavigator != null) {
                    forwardingNavigator.onScreenResourceForwardingAsMenuClick(cachedImage);
                }
            } else {
                owner.forwardHeroImage(image, destination);
            }
        } else {
            Timber.d("Hero not found after search", new Object[0]);
            if (forwardingNavigator != null) {
                forwardingNavigator.onScreenResourceForwardingFailed();
            }
        }
    }
}
