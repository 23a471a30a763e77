package com.vallera.branovan.android.client.whitelabel.lib.sites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.Uri;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vallera.branovan.android.client.whitelabel.lib.AppTestBase;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

import com.vallera.branovan.android.sdk.model.Site;

import org.junit.Test;

import java.util.List;

import app.ui.SearchResultsFragment;
import app.ui.SiteDetailFragment;
import app.ui.SiteLocatorFragment;

/** The site detail opened from the locator's list: the site card, the week's opening hours, navigate and call. */
public class SiteDetailTest extends AppTestBase {

    @Test
    public void detailShowsDescriptionAndHoursAndStartsNavigationAndDialer() {
        SiteDetailFragment detail = openHarbourCafe();
        List<String> texts = SiteLocatorTest.shown(detail.getView());
        assertTrue(texts.toString(), texts.contains("1 Harbour St, Sydney, 2000"));   // the site card's text
        assertTrue(texts.toString(), texts.contains("07:00-21:00"));   // Thursday and Friday
        assertTrue(texts.toString(), texts.contains("09:00-13:00"));   // Sunday

        // A maps app to navigate with
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addDataScheme("geo");
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("maps.example", "maps.example.Map"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("maps.example", "maps.example.Map"), geo);
        detail.getPrimaryButton().performClick();
        idle(100);
        Intent navigate = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("geo:-33.8568,151.2153?q=-33.8568,151.2153(Harbour Cafe)"), navigate.getData());

        detail.getSecondaryButton().performClick();
        idle(100);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+61 2 5550 0001", call.getData().toString());
    }

    @Test
    public void siteCardOfAnAddressWithoutItsFirstLineStartsWithTheCity() {
        ((ObjectNode) server.seed().get("sites").get(0).get("address")).remove("addressLineOne");
        List<String> texts = SiteLocatorTest.shown(openHarbourCafe().getView());
        assertTrue(texts.toString(), texts.contains("Sydney, 2000"));
    }

    /** Launches, finds Harbour Cafe in the locator's list and selects it, as the info window's click does. */
    private SiteDetailFragment openHarbourCafe() {
        WhiteLabelMainActivity activity = launch();
        SiteLocatorFragment locator = SiteLocatorTest.openSearchPanel(activity);
        SearchResultsFragment list = (SearchResultsFragment) locator.getChildFragmentManager()
                .findFragmentByTag(SiteLocatorFragment.Companion.getSearchPanelFragmentTag());
        waitFor(() -> SiteLocatorTest.shown(list.getView()).contains("Harbour Cafe"));
        for (Site site : list.adapter.sites) {
            if (site.getName().equals("Harbour Cafe")) {
                locator.selectSite(site);
            }
        }
        waitFor(() -> SiteLocatorTest.fragment(activity, SiteDetailFragment.class) != null);
        idle(1000);
        return SiteLocatorTest.fragment(activity, SiteDetailFragment.class);
    }
}
