package com.vallera.branovan.android.client.whitelabel.lib.content;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.vallera.branovan.android.client.whitelabel.lib.AppTestBase;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.sdk.message.LoginConsumerMessage;
import com.vallera.branovan.android.sdk.model.Consumer;
import com.vallera.branovan.android.sdk.model.HeroImage;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;

import org.junit.After;

import app.ui.BrowseTabFragment;
import app.ui.DetailPagerFragment;
import app.ui.MyStuffFragment;

import java.util.ArrayList;
import java.util.List;

/** Helpers for the content screens' tests: log in as the seed's consumer, find and tap views by their text. */
public abstract class ContentTestBase extends AppTestBase {

    /** The SDK keeps its consumer past the test: log out while the server still runs, so the next launch starts logged out. */
    @After
    public void logoutAfter() {
        if (app.sdk != null && app.sdk.getConsumer() != null) {
            boolean[] done = new boolean[1];
            app.sdk.logoutConsumer(m -> done[0] = true);
            long end = System.currentTimeMillis() + 5000;
            while (!done[0] && System.currentTimeMillis() < end) {
                idle(50);
            }
        }
    }

    /** Logs alice in through the SDK the app holds, as the login screen does. */
    protected void loginAlice() {
        LoginConsumerMessage[] result = new LoginConsumerMessage[1];
        app.sdk.loginConsumer(m -> result[0] = m,
                new Consumer.Builder().setUserName("alice").setPassword("alice-secret").build());
        waitFor(() -> result[0] != null);
        assertEquals(LoginConsumerMessage.Type.SUCCESS, result[0].getType());
    }

    /** The shown text view whose text is the given one, or null. */
    /** Waits for the home tile of the given hero image and taps it. */
    protected static void tapHero(WhiteLabelMainActivity activity, String heroImageKey) {
        View[] found = new View[1];
        waitFor(() -> (found[0] = findHero(activity.getWindow().getDecorView(), heroImageKey)) != null);
        found[0].performClick();
        idle(500);
    }

    private static View findHero(View view, String key) {
        if (view.getTag() instanceof HeroImage && key.equals(((HeroImage) view.getTag()).getHeroImageKey())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findHero(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens home's BROWSE tile and taps the card with the given name: the detail pager it opens. */
    protected static DetailPagerFragment openDetail(WhiteLabelMainActivity activity, String name) {
        tapHero(activity, "hero-browse");
        waitForFragment(activity, BrowseTabFragment.class);
        tapText(activity, name);
        DetailPagerFragment pager = waitForFragment(activity, DetailPagerFragment.class);
        idle(500);
        return pager;
    }

    /** The pager's page at the position, once it is created. */
    protected static <T extends Fragment> T page(DetailPagerFragment pager, int position, Class<T> type) {
        Fragment[] found = new Fragment[1];
        waitFor(() -> type.isInstance(found[0] = pager.getChildFragmentManager().findFragmentByTag("f" + pager.adapter.getItemId(position))));
        return type.cast(found[0]);
    }

    /** Issues the offer or loyalty scheme to the logged-in consumer through the app's SDK, as another device would. */
    protected void issue(String key) {
        Object[] result = new Object[1];
        if (key.startsWith("offer")) {
            app.sdk.issueOffer(m -> result[0] = m, app.config.findOffer(key));
        } else {
            for (Displayable item : app.config.getSearchResultsForAll()) {
                if (key.equals(item.getKey())) {
                    app.sdk.issueLoyaltyScheme(m -> result[0] = m, (LoyaltyScheme) item.item);
                }
            }
        }
        waitFor(() -> result[0] != null);
    }

    /** Opens the wallet from the menu bar, then the detail of the wallet item with the given name. */
    protected static DetailPagerFragment openWalletDetail(WhiteLabelMainActivity activity, String name) {
        tapText(activity, "Wallet");
        waitForFragment(activity, MyStuffFragment.class);
        tapText(activity, name);
        DetailPagerFragment pager = waitForFragment(activity, DetailPagerFragment.class);
        idle(500);
        return pager;
    }

    protected static List<String> shownTexts(View root) {
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    /** The fragment in the main container, once it is of the given class. */
    protected static <T extends Fragment> T waitForFragment(WhiteLabelMainActivity activity, Class<T> type) {
        Fragment[] found = new Fragment[1];
        waitFor(() -> type.isInstance(found[0] = top(activity)));
        return type.cast(found[0]);
    }

    protected static Fragment top(WhiteLabelMainActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isVisible()) {
                return fragments.get(i);
            }
        }
        return null;
    }
}
