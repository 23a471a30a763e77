package com.vallera.branovan.android.sdk.model;

import java.util.List;

/**
 * The resources found by a search, one getter per search type.
 */
public interface SearchResult {

    List<HeroImage> getHeroImages();

    List<HeroImage> getWelcomeImages();

    List<HeroImage> getMenuImages();

    List<Tag> getTags();

    List<Invite> getInvites();

    List<Site> getSites();

    /**
     * Gets the nearby offers and loyalty schemes.
     * @return the nearby items
     */
    List<Object> getNearby();

    /**
     * Gets the offers and loyalty scheme balances of the wallet.
     * @return the wallet items
     */
    List<Object> getWallet();

    /**
     * Gets the configuration of the channel.
     * @return the configuration, or null
     */
    Configuration getConfiguration();
}
