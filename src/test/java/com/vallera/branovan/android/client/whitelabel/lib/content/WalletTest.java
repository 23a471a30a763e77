/*
 * Tests the wallet screen: it lists saved items, syncs on pull to refresh, shows a banner when a
 * sync fails, and is empty and links to welcome when logged out. walletWithCoffee logs alice in,
 * issues an offer, syncs and opens the wallet. pull then fires the refresh listener directly
 * instead of performing a swipe gesture.
 */
package com.vallera.branovan.android.client.whitelabel.lib.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

import org.junit.Test;

import app.ui.EmptyWalletFragment;
import app.ui.MyStuffFragment;
import app.ui.WelcomeFragment;

/** Job 5: My Stuff lists the saved items, pull to refresh syncs, a failed sync shows the banner; logged out the wallet is empty. */
public class WalletTest extends ContentTestBase {

    /** Pulls the list down as the user does: the refresh layout's listener runs. */
    private static void pull(MyStuffFragment wallet) throws Exception {
        // The wait for the layout to be enabled means a listener is in place before it is read.
        SwipeRefreshLayout layout = wallet.swipeRefreshLayout;
        waitFor(layout::isEnabled);
        // The listener is read from the layout's private field by reflection and called directly.
        // If the field does not exist, getDeclaredField throws and the test fails.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Alice, logged in, saves the coffee offer, and the wallet shows it after a sync. */
    private MyStuffFragment walletWithCoffee() {
        WhiteLabelMainActivity activity = launch();
        loginAlice();
        issue("offer-coffee");
        app.sdk.syncWithServer(new sync.SyncCallback(app));
        // Waiting for one My Stuff item confirms the sync finished before the wallet is opened.
        waitFor(() -> app.config.getMyStuff().size() == 1);
        tapText(activity, "Wallet");
        MyStuffFragment wallet = waitForFragment(activity, MyStuffFragment.class);
        waitFor(() -> find(wallet.getView(), "Free coffee") != null);
        return wallet;
    }

    @Test
    public void walletListsSavedItemsAndPullToRefreshSyncs() throws Exception {
        MyStuffFragment wallet = walletWithCoffee();

        // The issue goes only to the server, so the muffin can appear only through the sync that
        // the pull starts.
        issue("offer-muffin");
        pull(wallet);
        waitFor(() -> find(wallet.getView(), "Half-price muffin") != null);
        assertEquals(2, app.config.getMyStuff().size());
    }

    @Test
    public void failedSyncShowsTheLastUpdateBanner() throws Exception {
        MyStuffFragment wallet = walletWithCoffee();
        // With the server stopped, the pull's sync fails. The banner must show and the spinner
        // must stop.
        server.stop();
        pull(wallet);
        waitFor(() -> shownTexts(wallet.getView()).toString().contains("Wallet not updated"));
        assertFalse(wallet.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void loggedOutWalletIsEmptyAndLeadsToWelcome() {
        // Logged out, the Wallet tab shows the empty-wallet fragment, whose button leads to the
        // welcome screen.
        WhiteLabelMainActivity activity = launch();
        tapText(activity, "Wallet");
        EmptyWalletFragment empty = waitForFragment(activity, EmptyWalletFragment.class);
        assertNotNull(empty.getView());
        empty.getView().findViewById(com.imotaxi.australia.R.id.empty_wallet_navigate_to_welcome_button).performClick();
        waitForFragment(activity, WelcomeFragment.class);
    }
}
