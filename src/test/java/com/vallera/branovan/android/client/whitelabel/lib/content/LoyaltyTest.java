/*
 * Tests the loyalty cards: saving the stamp card and showing its grid, collecting a reward stamp
 * after a confirmation, and the points card's total and membership card. The tests set up state
 * through the app's SDK and sync, then open the card through the browse or wallet pager. They
 * check the server's wallet JSON alongside the card's sections, grid cells and shown texts.
 */
package com.vallera.branovan.android.client.whitelabel.lib.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.MembershipCardActivity;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.sdk.message.RedemptionResultMessage;
import com.vallera.branovan.android.sdk.model.Redemption;

import org.junit.Test;

import app.ui.DetailPagerFragment;
import app.ui.LoyaltyDetailFragment;
import app.ui.LoyaltyFragment;

/** Job 4: the stamp card (save, stamp grid, collect a reward after confirming) and the points card. */
public class LoyaltyTest extends ContentTestBase {

    /**
     * Returns -1 when the scheme is not in the wallet, so a wait for 0 tells an issued card with
     * no points from a missing one. path() never returns null, so items with missing fields are
     * simply passed over.
     */
    private static int pointsOf(com.fasterxml.jackson.databind.JsonNode wallet, String key) {
        for (com.fasterxml.jackson.databind.JsonNode item : wallet) {
            if (key.equals(item.path("loyaltyScheme").path("loyaltySchemeKey").asText())) {
                return item.path("pointsTotal").asInt();
            }
        }
        return -1;
    }

    /** Whether a shown button of the view has no text. */
    private static boolean blankButtonShown(View view) {
        // The walk is depth-first and stops at the first shown button with empty text.
        if (view instanceof Button && view.isShown() && ((Button) view).getText().length() == 0) {
            return true;
        }
        // The instanceof test in the loop condition guards the cast, so a plain view ends the loop
        // at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (blankButtonShown(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void saveIssuesTheStampCardAndShowsItsGrid() {
        WhiteLabelMainActivity activity = launch();
        loginAlice();
        // The result order is coffee, muffin, gift card, stamp scheme, so index 3 is the stamp
        // card.
        openDetail(activity, "Free coffee").viewPager.setCurrentItem(3, false);
        idle(500);
        LoyaltyDetailFragment card = page(waitForFragment(activity, app.ui.DetailPagerFragment.class), 3, LoyaltyDetailFragment.class);
        // Before saving, the card offers only its details section.
        assertEquals(java.util.List.of(LoyaltyDetailFragment.Section.DETAILS), card.buildAdapterSections());

        // The primary button issues the scheme. Once it is issued, the server's wallet holds it
        // with a total of 0.
        card.getPrimaryButton().performClick();
        waitFor(() -> pointsOf(server.wallet("alice"), "scheme-stamp") == 0);
        waitFor(() -> card.displayable.isSaved());
        assertTrue(card.buildAdapterSections().contains(LoyaltyDetailFragment.Section.STAMPS));
        assertEquals("scheme-stamp", app.config.getMyStuff().get(0).getKey());
        // No empty-labelled button may remain after the layout changes to the saved state.
        assertFalse(blankButtonShown(card.getView()));
    }

    @Test
    public void tappingTheRewardStampCollectsItAfterConfirming() {
        WhiteLabelMainActivity activity = launch();
        loginAlice();
        issue("scheme-stamp");
        RedemptionResultMessage[] redeemed = new RedemptionResultMessage[1];
        // The code is redeemed before the sync, so the card that arrives in My Stuff already
        // carries the redemption's effect.
        app.sdk.redeem(m -> redeemed[0] = m, new Redemption("STAMPS10"));
        waitFor(() -> redeemed[0] != null);
        app.sdk.syncWithServer(new sync.SyncCallback(app));
        waitFor(() -> !app.config.getMyStuff().isEmpty());

        DetailPagerFragment pager = openWalletDetail(activity, "Coffee card");
        LoyaltyDetailFragment card = page(pager, 0, LoyaltyDetailFragment.class);
        GridView[] grid = new GridView[1];
        // The grid must have all 10 cells laid out before the last one, at index 9, is tapped.
        waitFor(() -> (grid[0] = find(card.getView(), GridView.class)) != null && grid[0].getChildCount() == 10);
        grid[0].getChildAt(9).performClick();
        // The tap only opens a confirmation. The collect happens when the confirm text is tapped.
        tapText(activity, "Collect");
        // The stored reward event goes up with the sync that follows the collect.
        waitFor(() -> pointsOf(server.wallet("alice"), "scheme-stamp") == 0);
        // The open card's page redraws from that sync: no stamp collected, the reward no longer offered.
        waitFor(() -> (grid[0] = find(page(pager, 0, LoyaltyDetailFragment.class).getView(), GridView.class)) != null && grid[0].getChildCount() == 10
                && java.util.stream.IntStream.range(0, 10).noneMatch(i -> ((loyalty.Stamp) grid[0].getAdapter().getItem(i)).isCollected()));
    }

    @Test
    public void pointsCardShowsItsTotalAndOpensTheMembershipCard() {
        WhiteLabelMainActivity activity = launch();
        loginAlice();
        issue("scheme-points");
        app.sdk.syncWithServer(new sync.SyncCallback(app));
        waitFor(() -> !app.config.getMyStuff().isEmpty());

        // The wallet pager opens at the points card, at position 0.
        LoyaltyFragment points = page(openWalletDetail(activity, "Points club"), 0, LoyaltyFragment.class);
        waitFor(() -> shownTexts(points.getView()).contains("A point a dollar"));
        // A newly issued points card shows a total of "0".
        assertTrue(shownTexts(points.getView()).containsAll(java.util.List.of("Points club", "0", "Terms and Conditions")));
        points.getPrimaryButton().performClick();
        // The primary button must start the membership card activity by its class name.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MembershipCardActivity.class.getName(), next.getComponent().getClassName());
    }
}
