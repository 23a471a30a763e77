/*
 * Checks the sync that the SDK runs when it is created and when the app moves between background
 * and foreground, tag-filtered remote search, and the offline path when the server is stopped. The
 * startup sync has already been awaited in SdkTestBase, so each test starts from the sites, hero
 * images, menu images and configuration it stored. The expected counts (8 hero images, 5 nearby
 * items, 2 sites, 4 menu images) are what LoyaltyServer serves.
 */
package com.vallera.branovan.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.vallera.branovan.android.sdk.message.SearchResultMessage;
import com.vallera.branovan.android.sdk.message.SyncWithServerMessage;
import com.vallera.branovan.android.sdk.model.HeroImageScreen;
import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.Search;
import com.vallera.branovan.android.sdk.model.SearchResourceTypes;
import com.vallera.branovan.android.sdk.model.SearchResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** Job 1: creation with its startup sync, syncWithServer, remote search and the local fallback. */
public class SdkSyncSearchTest extends SdkTestBase {

    @Test
    public void backgroundThenForegroundSyncWithTheServer() throws Exception {
        // setup() takes the Activity to resumed; pause().stop() sends the app to the background,
        // which must produce a successful sync on the global listener.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.pause().stop();
        assertEquals(SyncWithServerMessage.Type.SUCCESS, global(SyncWithServerMessage.class).getType());
        // Restarting the stopped Activity brings the app back to the foreground and must produce a
        // second sync.
        activity.start();
        assertEquals(SyncWithServerMessage.Type.SUCCESS, global(SyncWithServerMessage.class).getType());
    }

    @Test
    public void startupSyncStoresTheChannelAndSearchFiltersRemotely() throws Exception {
        // the startup sync (awaited in setUp) stored sites, images and configuration: a wallet sync reads them back
        SyncWithServerMessage sync = await(l -> sdk.syncWithServer(l));
        assertEquals(SyncWithServerMessage.Type.SUCCESS, sync.getType());
        SearchResult synced = sync.getSearchResultMessage().getResult();
        assertEquals(8, synced.getHeroImages().size());
        assertEquals(HeroImageScreen.WALLET, synced.getHeroImages().get(0).getScreen());
        // The defaults 0 and null mean that a missing configuration key fails the assertion
        // instead of passing by chance.
        assertEquals(5000.0, synced.getConfiguration().getDouble("searchRadius", 0), 0.0);
        assertEquals("1.0.0", synced.getConfiguration().getString("appVersionMinimum", null));

        // a remote search narrowed by tag: only the muffin offer
        Search byTag = new Search.Builder().addType(SearchResourceTypes.nearbyType())
                .setTags(Collections.singletonList("tag-food")).build();
        // Only this request carries the tag, so the server narrows the five nearby items to the
        // one tagged tag-food.
        SearchResultMessage tagged = await(l -> sdk.search(l, byTag));
        assertEquals(SearchResultMessage.Type.SUCCESS, tagged.getType());
        assertEquals(1, tagged.getResult().getNearby().size());
        assertEquals("offer-muffin", ((Offer) tagged.getResult().getNearby().get(0)).getOfferKey());
        // A search without tags right after still returns all 5 nearby items, so the tag filter
        // did not change the stored data.
        assertEquals(5, search(SearchResourceTypes.nearbyType()).getNearby().size());
    }

    @Test
    public void searchFallsBackToWhatTheSyncStoredWhenTheServerIsDown() throws Exception {
        // With the server stopped, search reports FAILED_NO_CONNECTION but still fills the result
        // from what the startup sync stored.
        server.stop();
        Search search = new Search.Builder().addType(SearchResourceTypes.siteType())
                .addType(SearchResourceTypes.menuImageType()).build();
        SearchResultMessage offline = await(l -> sdk.search(l, search));
        assertEquals(SearchResultMessage.Type.FAILED_NO_CONNECTION, offline.getType());
        assertEquals(2, offline.getResult().getSites().size());
        assertEquals("site-harbour", offline.getResult().getSites().get(0).getSiteKey());
        assertEquals(4, offline.getResult().getMenuImages().size());

        // The sync also fails while offline, yet its search result still carries the 8 stored hero
        // images.
        SyncWithServerMessage sync = await(l -> sdk.syncWithServer(l));
        assertEquals(SyncWithServerMessage.Type.FAILED_NO_CONNECTION, sync.getType());
        assertTrue(sync.getSearchResultMessage().getResult().getHeroImages().size() == 8);
    }
}
