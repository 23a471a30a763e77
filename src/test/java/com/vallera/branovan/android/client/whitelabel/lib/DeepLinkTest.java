/*
 * Drives WhiteLabelMainActivity with VIEW intents and checks which fragment ends up in the main
 * container and what was reported to Firebase app indexing and user actions. Each test launches
 * the activity through the base class and hands it a link as a new intent. It then lets the app
 * idle and inspects the result through PushTest's shown and assertOfferShown helpers. Reported
 * indexables and view actions are read from the end of their lists, so only the entries the last
 * links added are checked.
 */
package com.vallera.branovan.android.client.whitelabel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

import org.junit.Test;

import java.util.List;

import app.ui.LoyaltyFragment;
import app.ui.SiteDetailFragment;

/**
 * A VIEW intent whose host is the app's package opens the screen and resource its path names, and the viewed
 * item is reported for app indexing.
 */
public class DeepLinkTest extends AppTestBase {

    /**
     * Delivers the link as a new intent to the activity already running rather than starting
     * another one, then idles so the fragment change and any loading can finish before the caller
     * asserts.
     */
    void view(WhiteLabelMainActivity activity, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, intent);
        idle(1000);
    }

    @Test
    public void appLinkOpensTheSiteItNamesAndReportsItForIndexing() {
        WhiteLabelMainActivity activity = launch();
        // The link is https while the urls reported below are http, so the assertions also fix the
        // scheme the app reports for indexing.
        view(activity, "https://com.imotaxi.australia/branovan/LOCATION/site-harbour");

        assertTrue(String.valueOf(PushTest.shown(activity)), PushTest.shown(activity) instanceof SiteDetailFragment);
        // The last indexable is the one this link produced.
        List<Indexable> indexed = FirebaseAppIndex.getInstance(app).reported();
        assertEquals("Indexable{name=Harbour Cafe, url=http://com.imotaxi.australia/branovan/LOCATION/site-harbour}",
                indexed.get(indexed.size() - 1).toString());
        // The user action is read at the index of the last indexable, so indexables and view
        // actions are expected to be reported in matching pairs, one of each per viewed item.
        assertEquals("ViewAction{name=Harbour Cafe, url=http://com.imotaxi.australia/branovan/LOCATION/site-harbour}",
                String.valueOf(FirebaseUserActions.getInstance(app).reported().get(indexed.size() - 1)));
    }

    @Test
    public void indexedHttpAddressResolvesToTheMainActivityAndOpensItsScreen() {
        WhiteLabelMainActivity activity = launch();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://com.imotaxi.australia/branovan/OFFER/offer-coffee"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Asks the package manager which activity takes a browsable http link; MATCH_DEFAULT_ONLY
        // limits the match to filters with the default category. A null result is turned into a
        // null name so the assertion reports it instead of throwing.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(WhiteLabelMainActivity.class.getName(), target == null ? null : target.activityInfo.name);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, intent);
        idle(1000);
        PushTest.assertOfferShown(activity);
    }

    @Test
    public void offerAndLoyaltyDetailsReportForIndexing() {
        WhiteLabelMainActivity activity = launch();
        // Two links in a row; the subList keeps the last two indexables, and Math.max keeps a list
        // shorter than two from throwing, so such a list fails on its content instead.
        view(activity, "https://com.imotaxi.australia/branovan/OFFER/offer-coffee");
        view(activity, "https://com.imotaxi.australia/branovan/LOYALTY/scheme-stamp");
        List<Indexable> indexed = FirebaseAppIndex.getInstance(app).reported();
        assertEquals("[Indexable{name=Free coffee, url=http://com.imotaxi.australia/branovan/OFFER/offer-coffee}, "
                + "Indexable{name=Coffee card, url=http://com.imotaxi.australia/branovan/LOYALTY/scheme-stamp}]",
                indexed.subList(Math.max(0, indexed.size() - 2), indexed.size()).toString());
    }

    @Test
    public void linkToASchemeNotStoredLocallyOpensIt() {
        WhiteLabelMainActivity activity = launch();
        // The key check shows the loyalty screen was given the resource named by the last path
        // segment.
        view(activity, "https://com.imotaxi.australia/branovan/LOYALTY/scheme-points");
        assertTrue(String.valueOf(PushTest.shown(activity)), PushTest.shown(activity) instanceof LoyaltyFragment);
        assertEquals("scheme-points", ((LoyaltyFragment) PushTest.shown(activity)).item.getKey());
    }

    @Test
    public void otherLinkIsOpenedByItsScreenAndResourceSegments() {
        WhiteLabelMainActivity activity = launch();
        // A host other than the package: the path segments after app, offer and offer-coffee,
        // lower case here, still select the offer screen and its resource.
        view(activity, "https://links.example/app/offer/offer-coffee");
        PushTest.assertOfferShown(activity);
    }
}
