package com.vallera.branovan.android.client.whitelabel.lib.sites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vallera.branovan.android.client.whitelabel.lib.AppTestBase;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.sdk.model.HeroImage;
import com.vallera.branovan.android.sdk.model.HeroImageScreen;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.ui.SearchResultsFragment;
import app.ui.SiteDetailFragment;
import app.ui.SiteLocatorFragment;

/**
 * The site locator from the synced MAP hero ("Find us"), as the home's click hands it to the navigator: the search
 * panel lists the synced sites, typing filters them through the server's site search, a site opens its detail.
 */
public class SiteLocatorTest extends AppTestBase {

    /** Clicks the first clickable view that holds (or is) a text view showing the text. */
    static boolean click(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View v = view;
            while (v != null && !v.hasOnClickListeners()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            return v != null && v.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static List<String> shown(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    static <T extends Fragment> T fragment(WhiteLabelMainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Opens the locator from the home tile and its search panel; returns the locator. */
    static SiteLocatorFragment openSearchPanel(WhiteLabelMainActivity activity) {
        for (HeroImage image : activity.getApp().config.getHeroImages()) {
            if (image.getScreen() == HeroImageScreen.MAP) {
                activity.navigator.onMenuClick(image);
            }
        }
        waitFor(() -> fragment(activity, SiteLocatorFragment.class) != null);
        SiteLocatorFragment locator = fragment(activity, SiteLocatorFragment.class);
        locator.getSearchView().requestFocus();
        idle(500);
        return locator;
    }

    @Test
    public void searchPanelFiltersSitesByTextAndRowOpensDetail() {
        WhiteLabelMainActivity activity = launch();
        SiteLocatorFragment locator = openSearchPanel(activity);
        SearchResultsFragment list = (SearchResultsFragment) locator.getChildFragmentManager()
                .findFragmentByTag(SiteLocatorFragment.Companion.getSearchPanelFragmentTag());
        waitFor(() -> shown(list.getView()).contains("Park Kiosk"));
        assertTrue(shown(list.getView()).contains("Harbour Cafe"));

        locator.getSearchView().setQuery("kiosk", false);
        waitFor(() -> !shown(list.getView()).contains("Harbour Cafe"));
        assertTrue(shown(list.getView()).contains("Park Kiosk"));

        // A row's click also moves the map (CameraUpdateFactory), which Play services' maps must initialise: under
        // Robolectric the map never becomes ready, so the test takes the info window's path to the detail.
        locator.selectSite(list.adapter.sites.get(0));
        waitFor(() -> fragment(activity, SiteDetailFragment.class) != null);
        assertEquals("Park Kiosk", fragment(activity, SiteDetailFragment.class).site.getName());
    }
}
