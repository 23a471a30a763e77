/*
 * Tests the browse tabs and the detail pager they open, against the seeded server from
 * ContentTestBase. The tests cover the full result list, a tag's tab merged with saved My Stuff
 * items, swipe tracking through the preferences, and tag paging. Each test launches the main
 * activity, reaches a screen by tapping or through the navigator, and waits on the fragment's item
 * list or the pager's adapter. Seed edits made before launch change what the server serves to that
 * run.
 */
package com.vallera.branovan.android.client.whitelabel.lib.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.ui.BrowseTabFragment;
import app.ui.DetailPagerFragment;
import app.ui.OfferDetailFragment;

/** Jobs 1 and 2: the browse tabs (all, per tag, merged with My Stuff) and the detail pager they open. */
public class BrowseTest extends ContentTestBase {

    /**
     * Keeps the items' order, so each assertion on the result also checks their sequence.
     */
    private static List<String> keys(List<Displayable> items) {
        List<String> keys = new ArrayList<>();
        for (Displayable item : items) {
            keys.add(item.getKey());
        }
        return keys;
    }

    @Test
    public void browseTileListsAllResultsAndTapOpensThePagerAtTheItem() {
        WhiteLabelMainActivity activity = launch();
        tapHero(activity, "hero-browse");
        BrowseTabFragment browse = waitForFragment(activity, BrowseTabFragment.class);
        // Five results arrive: the three offers, then the two loyalty schemes.
        waitFor(() -> browse.copyItems().size() == 5);
        assertEquals(List.of("offer-coffee", "offer-muffin", "offer-giftcard", "scheme-stamp", "scheme-points"),
                keys(browse.copyItems()));

        tapText(activity, "Half-price muffin");
        DetailPagerFragment pager = waitForFragment(activity, DetailPagerFragment.class);
        // The muffin is the second result, so the pager must open at index 1.
        waitFor(() -> pager.viewPager.getCurrentItem() == 1);
        assertEquals("offer-muffin", page(pager, 1, OfferDetailFragment.class).displayable.getKey());
    }

    @Test
    public void browseCardsShowTheirDescriptions() {
        WhiteLabelMainActivity activity = launch();
        tapHero(activity, "hero-browse");
        BrowseTabFragment browse = waitForFragment(activity, BrowseTabFragment.class);
        waitFor(() -> shownTexts(browse.getView()).contains("Free coffee"));
        assertTrue(shownTexts(browse.getView()).toString(), shownTexts(browse.getView()).contains("One regular coffee"));
    }

    @Test
    public void tagTabShowsItsTagWithTheSavedInstanceFromMyStuff() {
        WhiteLabelMainActivity activity = launch();
        loginAlice();
        issue("offer-coffee");
        // The app's own sync brings the saved offer into My Stuff (after the one the login started).
        app.sdk.syncWithServer(new sync.SyncCallback(app));
        // Waiting for exactly one item means the synced offer has landed in My Stuff before the
        // tag tab is opened.
        waitFor(() -> app.config.getMyStuff().size() == 1);

        activity.navigator.onScreenResourceForwardingToBrowseTag(app.config.findTag("tag-drinks"));
        BrowseTabFragment browse = waitForFragment(activity, BrowseTabFragment.class);
        waitFor(() -> !browse.copyItems().isEmpty());
        assertEquals(List.of("offer-coffee"), keys(browse.copyItems()));
        // The tab's item is the My Stuff instance, so it reports itself as saved.
        assertTrue(browse.copyItems().get(0).isSaved());
    }

    @Test
    public void swipingThePagerRemembersTheLastItem() {
        WhiteLabelMainActivity activity = launch();
        DetailPagerFragment pager = openDetail(activity, "Free coffee");
        assertEquals("offer-coffee", app.preferences.getLastDetailKey());
        // A negative drag of 60% of the width moves toward the next page. Because it passes half
        // the width, the pager settles on page 1 once the drag ends.
        pager.viewPager.beginFakeDrag();
        pager.viewPager.fakeDragBy(-pager.viewPager.getWidth() * 0.6f);
        pager.viewPager.endFakeDrag();
        // The wait lets the settle animation finish and the page-change listener store the key.
        idle(1000);
        assertEquals(1, pager.viewPager.getCurrentItem());
        assertEquals("offer-muffin", app.preferences.getLastDetailKey());
    }

    /** A tag's pager fetches the tag's next page near its end and keeps it; a sync that changes an item renews its page. */
    @Test
    public void tagPagerGrowsWithTheNextPageAndShowsChangedItems() {
        ((ObjectNode) server.seed().get("configuration")).put("pageSize", 2);
        // Offers at indices 1 and 2 gain the drinks tag. With pageSize 2 the tag then has three
        // offers, and its first page holds only the first two.
        for (int i = 1; i <= 2; i++) {
            ((ObjectNode) server.seed().get("offers").get(i)).putArray("tags").addObject().put("tagKey", "tag-drinks").put("name", "Drinks");
        }
        WhiteLabelMainActivity activity = launch();
        activity.navigator.onScreenResourceForwardingToBrowseTag(app.config.findTag("tag-drinks"));
        BrowseTabFragment browse = waitForFragment(activity, BrowseTabFragment.class);
        waitFor(() -> browse.copyItems().size() == 2);
        assertEquals(List.of("offer-coffee", "offer-muffin"), keys(browse.copyItems()));

        tapText(activity, "Half-price muffin");
        DetailPagerFragment pager = waitForFragment(activity, DetailPagerFragment.class);
        // Opening at the muffin, the second of two loaded items, is near the end, so the pager
        // fetches the next page and grows to three.
        waitFor(() -> pager.adapter.getItemCount() == 3);
        assertEquals(List.of("offer-coffee", "offer-muffin", "offer-giftcard"), keys(pager.adapter.items));

        ((ObjectNode) server.seed().get("offers").get(0)).put("name", "Free espresso");
        // The app's main search, as a new location fix starts it.
        app.sdk.search(app.getSearchResultListener(), app.buildMainSearch());
        // The rename on the server reaches the already created page 0 only through the search
        // result that the pager applies.
        waitFor(() -> "Free espresso".equals(page(pager, 0, OfferDetailFragment.class).displayable.getName()));
    }
}
