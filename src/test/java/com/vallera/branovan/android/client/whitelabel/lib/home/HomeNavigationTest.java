/*
 * Drives the home screen of the main activity: it finds the hero tiles in the grid and the menu
 * items in the bottom container, clicks the one bound to a given HeroImageScreen, and checks which
 * fragment then fills the main container. heroViews walks the view tree to collect those views,
 * click matches a view by its HeroImage's screen and waits, and current reads the shown fragment.
 * Tests that need another configuration edit the server's seed JSON before launch(), so the app
 * receives the change when it starts.
 */
package com.vallera.branovan.android.client.whitelabel.lib.home;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.AnalyticsTest;
import com.vallera.branovan.android.client.whitelabel.lib.AppTestBase;
import com.vallera.branovan.android.client.whitelabel.lib.utils.AppPreferences;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.sdk.BranovanSdk;
import com.vallera.branovan.android.sdk.model.HeroImage;
import com.vallera.branovan.android.sdk.model.HeroImageScreen;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.menu.HeroMenuItem;
import app.ui.HeroImagesFragment;

/** Home: the seed's hero tiles and the bottom hero menu, each routed through HomeNavigator to its screen. */
public class HomeNavigationTest extends AppTestBase {

    @Test
    public void homeShowsTheSeedTilesAndATileOpensItsScreen() {
        WhiteLabelMainActivity activity = launch();
        // Right after launch, the main container holds the hero grid.
        assertTrue(current(activity) instanceof HeroImagesFragment);
        List<View> tiles = new ArrayList<>();
        heroViews(current(activity).getView(), tiles);
        List<String> keys = new ArrayList<>();
        for (View tile : tiles) {
            // Each tile carries its HeroImage as its view tag. The keys are compared as a subset,
            // so the order and any extra tiles do not matter.
            keys.add(((HeroImage) tile.getTag()).getHeroImageKey());
        }
        assertTrue(keys.toString(), keys.containsAll(List.of("hero-wallet", "hero-map", "hero-browse")));

        click(activity, tiles, HeroImageScreen.BROWSE);
        assertEquals("BrowseTabFragment", current(activity).getClass().getSimpleName());
    }

    @Test
    public void menuItemsRouteToTheirScreens() {
        WhiteLabelMainActivity activity = launch();
        List<View> items = new ArrayList<>();
        heroViews(activity.findViewById(R.id.bottom_fragment_container), items);
        // The seed's bottom menu has exactly four items. heroViews stops at each HeroMenuItem, so
        // the views nested inside an item are not counted.
        assertEquals(4, items.size());

        click(activity, items, HeroImageScreen.WALLET);
        String wallet = current(activity).getClass().getSimpleName();
        // Either wallet fragment is accepted, depending on whether the wallet has content.
        assertTrue(wallet, wallet.equals("MyStuffFragment") || wallet.equals("EmptyWalletFragment"));
        click(activity, items, HeroImageScreen.ACCOUNT);
        assertEquals("WelcomeFragment", current(activity).getClass().getSimpleName());
        click(activity, items, HeroImageScreen.INVITE);
        assertEquals("InviteFragment", current(activity).getClass().getSimpleName());
        click(activity, items, HeroImageScreen.HOME);
        assertTrue(current(activity) instanceof HeroImagesFragment);
    }

    /** Without colour overrides from the configuration, each menu label keeps a colour of its own against its background. */
    @Test
    public void menuLabelsStandOutFromTheirBackgroundWithoutColourOverrides() {
        ((ObjectNode) server.seed().get("configuration")).remove("overrideColours");
        // With overrideColours removed from the seed before launch, the menu is coloured without
        // any override.
        WhiteLabelMainActivity activity = launch();
        List<View> items = new ArrayList<>();
        heroViews(activity.findViewById(R.id.bottom_fragment_container), items);
        click(activity, items, HeroImageScreen.WALLET);
        // After the wallet click, one item is selected, so the loop compares both selected and
        // unselected colour pairs.
        assertTrue(items.stream().anyMatch(View::isSelected));
        for (View view : items) {
            HeroMenuItem item = (HeroMenuItem) view;
            // Every item's background must be a ColorDrawable, or the cast fails. The item's text
            // is used as the assertion message.
            assertNotEquals(item.getText(), ((ColorDrawable) item.getBackground()).getColor(), item.textView.getCurrentTextColor());
        }
    }

    @Test
    public void appSwitchOnWelcomeRestartsTheSdkOnItsChannel() {
        ((ObjectNode) server.seed().get("configuration")).put("appSwitch", "[{\"title\":\"Kiosk\",\"channelKey\":\"kiosk\"}]");
        // The appSwitch value is a JSON string holding one target, whose title the Welcome screen
        // must show on its switch button.
        WhiteLabelMainActivity activity = launch();
        // The event list is taken after launch and is checked at the end for the switch event with
        // its channel.
        List<String> events = AnalyticsTest.record(app);
        List<View> items = new ArrayList<>();
        heroViews(activity.findViewById(R.id.bottom_fragment_container), items);
        click(activity, items, HeroImageScreen.ACCOUNT);
        TextView button = activity.findViewById(R.id.appswitch_button);
        assertTrue(button.isShown());
        assertEquals("Kiosk", button.getText().toString());

        // Keeps the current SDK so the wait below can tell, by identity, that the switch replaced
        // it.
        BranovanSdk demo = app.sdk;
        button.performClick();
        // The new SDK syncs the kiosk channel, whose configuration's switch leads back to demo.
        waitFor(() -> app.sdk != demo && "Back to demo".contentEquals(((TextView) activity.findViewById(R.id.appswitch_button)).getText()));
        // The chosen channel is stored under the last-channel key in the app's preferences.
        assertEquals("kiosk", app.preferences.preferences.getString(AppPreferences.lastChannelKey, null));
        assertTrue(events.toString(), events.contains("ee_app_switched value=kiosk"));
    }

    private static Fragment current(WhiteLabelMainActivity activity) {
        // Returns the fragment now in the main container, or null if there is none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void click(WhiteLabelMainActivity activity, List<View> views, HeroImageScreen screen) {
        for (View view : views) {
            // Menu items keep their HeroImage in a field and tiles keep it in their tag. Any other
            // view in the list would fail the cast.
            HeroImage image = view instanceof HeroMenuItem ? ((HeroMenuItem) view).heroImage : (HeroImage) view.getTag();
            if (image.getScreen() == screen) {
                view.performClick();
                // Gives the fragment transaction time to settle before the caller reads current().
                idle(500);
                return;
            }
        }
        // A screen with no matching view fails the test here instead of later with a null.
        throw new AssertionError("no view for " + screen);
    }

    /** The tiles (views tagged with their HeroImage) and menu items under the view. */
    private static void heroViews(View view, List<View> out) {
        // A null root, such as a container id that is absent, fails at this assertion.
        assertNotNull(view);
        // A matching view is collected, and its children are not searched.
        if (view instanceof HeroMenuItem || view.getTag() instanceof HeroImage) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                heroViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
