/*
 * Delivers push payloads through the Urban Airship push manager to the launched app and checks the
 * outcome. While the activity is in the foreground a dialog appears, and once it is paused a
 * notification is posted. An OFFER_USED action changes the wallet and the analytics events, and
 * notifications disabled in the system change both push handling and the wallet badge. Payloads
 * are string Bundles built by push, and analytics are observed through an external listener on the
 * app's event tracker. SDK calls become blocking through await, which polls until a listener
 * receives a reply. shown, assertOfferShown and walletItem are static so other tests can reuse
 * them.
 */
package com.vallera.branovan.android.client.whitelabel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.utils.AppPreferences;

import com.vallera.branovan.android.sdk.message.IssueOfferMessage;
import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.message.SearchResultMessage;
import com.vallera.branovan.android.sdk.model.Consumer;
import com.vallera.branovan.android.sdk.model.HeroImageScreen;
import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.Search;
import com.vallera.branovan.android.sdk.model.SearchResourceTypes;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.menu.HeroMenuItem;
import app.ui.DetailPagerFragment;
import app.ui.OfferDetailFragment;
import app.views.BigPictureView;

/**
 * A push message reaching the app through the Urban Airship push manager: the push dialog in the foreground, a
 * notification in the background whose tap opens the screen it names, and the SDK side of wallet pushes.
 */
public class PushTest extends AppTestBase {

    /**
     * pairs is read as key, value, key, value and must hold an even number of strings; for example
     * push("title", "Hello") yields a bundle holding title=Hello.
     */
    static PushMessage push(String... pairs) {
        Bundle b = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            b.putString(pairs[i], pairs[i + 1]);
        }
        return new PushMessage(b);
    }

    /**
     * Returns whatever fragment sits in the main fragment container, or null when it holds none.
     */
    static Fragment shown(WhiteLabelMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(com.imotaxi.australia.R.id.fragment_container);
    }

    /**
     * Passes only when the main container holds an OfferDetailFragment whose collected view texts
     * include Free coffee; the fragment and the texts serve as the failure messages.
     */
    static void assertOfferShown(WhiteLabelMainActivity activity) {
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof OfferDetailFragment);
        List<String> texts = new ArrayList<>();
        texts(shown(activity).getView(), texts);
        assertTrue(texts.toString(), texts.contains("Free coffee"));
    }

    @Test
    public void foregroundPushShowsTheDialogWhoseButtonOpensItsScreen() {
        WhiteLabelMainActivity activity = launch();
        // The listener is installed before delivery so no event is missed; the assertFalse below
        // shows that showing the dialog alone logs no push-opened event.
        List<String> events = events();
        // EXTRA_ALERT carries the body; title, screen and resource are the extra keys naming the
        // dialog title and the screen and item to open.
        UAirship.shared().getPushManager().deliverPush(push(PushMessage.EXTRA_ALERT, "A free coffee for you",
                "title", "Hello", "screen", "offer", "resource", "offer-coffee"));
        idle(500);
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        assertTrue(texts.toString(), texts.contains("Hello") && texts.contains("A free coffee for you"));
        assertFalse(events.toString(), events.contains("ee_push_opened ee_param_1=offer value=Hello"));
        // Clicks the dialog's View button, which should open the offer, dismiss the dialog and
        // only then log the push-opened event with the screen and title.
        find(root, "View").performClick();
        idle(1000);
        assertOfferShown(activity);
        texts.clear();
        texts(root, texts);
        assertFalse("dialog again: " + texts, texts.contains("A free coffee for you"));
        assertTrue(events.toString(), events.contains("ee_push_opened ee_param_1=offer value=Hello"));
    }

    @Test
    public void foregroundPushWithTheBigPictureStyleShowsItsPicture() {
        launch();
        UAirship.shared().getPushManager().deliverPush(push(PushMessage.EXTRA_ALERT, "A free coffee for you",
                "title", "Hello", "screen", "offer", "resource", "offer-coffee", "com.urbanairship.style",
                "{\"type\":\"big_picture\",\"big_picture\":\"" + app.getString(com.imotaxi.australia.R.string.sdk_server_url) + "img/coffee.png\"}"));
        idle(500);
        // The push dialog is looked up through Robolectric's latest dialog, not the activity
        // window.
        BigPictureView view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), BigPictureView.class);
        // The picture arrives asynchronously, so the test waits until the view is shown and holds
        // a drawable before checking the title.
        waitFor(() -> view.root.isShown() && view.bigPictureImage.getDrawable() != null);
        assertEquals("Hello", view.titleView.getText().toString());
    }

    @Test
    public void backgroundPushPostsANotificationWhoseTapOpensItsScreen() {
        WhiteLabelMainActivity activity = launch();
        // Pausing the activity puts the app in the background, where the push must be posted as a
        // notification instead of shown as a dialog.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        idle(100);
        UAirship.shared().getPushManager().deliverPush(push(PushMessage.EXTRA_ALERT, "A free coffee for you",
                "title", "Hello", "screen", "offer", "resource", "offer-coffee"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Hello", shadowOf(posted.get(0)).getContentTitle().toString());
        // getSavedIntent returns the intent the notification's PendingIntent wraps; handing it to
        // the same activity and then resuming it stands for the tap bringing the app back.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, tap);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle(1000);
        assertOfferShown(activity);
    }

    /** The analytics events the tracker hands on to its external listener, as the app exposes them. */
    List<String> events() {
        List<String> events = new ArrayList<>();
        // Replaces any earlier external listener. Each event becomes its name followed by
        // key=value pairs in sorted key order, for example ee_push_opened ee_param_1=offer
        // value=Hello, so the strings compare the same whatever the map's order.
        app.eventTracker.setExternalListener((name, params) -> {
            List<String> keys = new ArrayList<>(params.keySet());
            java.util.Collections.sort(keys);
            StringBuilder event = new StringBuilder(name);
            for (String key : keys) {
                event.append(' ').append(key).append('=').append(params.get(key));
            }
            events.add(event.toString());
        });
        return events;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    <T> T await(java.util.function.Consumer<MessageListener> call) {
        // A one-element array lets the lambda store the reply, since captured locals must be
        // effectively final. Any message ends the wait, error or not; the type is only checked by
        // the cast the caller's assignment makes.
        Object[] got = new Object[1];
        call.accept((MessageListener) message -> got[0] = message);
        waitFor(() -> got[0] != null);
        return (T) got[0];
    }

    boolean inWallet(String transactionId) {
        // Runs a wallet search and looks for an Offer with this transaction id; items that are not
        // Offers are skipped.
        SearchResultMessage wallet = await(l -> app.sdk.search(l, new Search.Builder().addType(SearchResourceTypes.walletType()).build()));
        for (Object item : wallet.getResult().getWallet()) {
            if (item instanceof Offer && transactionId.equals(((Offer) item).getTransactionId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void offerUsedPushRemovesTheOfferFromTheWalletAndIsTracked() {
        launch();
        await(l -> app.sdk.loginConsumer(l, new Consumer.Builder().setUserName("alice").setPassword("alice-secret").build()));
        // Syncs run one at a time, so this one ends after the login's, whose wallet, read before the issue, would else be stored over it.
        await(l -> app.sdk.syncWithServer(l));
        // get(0) takes the first nearby result for Free coffee, so the search is expected to
        // return that offer first.
        SearchResultMessage found = await(l -> app.sdk.search(l, new Search.Builder()
                .addType(SearchResourceTypes.nearbyType()).setSearchText("Free coffee").build()));
        // Issuing the offer puts it in the wallet under a transaction id, which the push below
        // names as its resource.
        IssueOfferMessage issued = await(l -> app.sdk.issueOffer(l, (Offer) found.getResult().getNearby().get(0)));
        String transactionId = issued.getOffer().getTransactionId();
        assertTrue(inWallet(transactionId));
        // Installed only after the setup, so login and issue events are not collected and the
        // single-event list below can match exactly.
        List<String> events = events();

        // A data-only push with no alert: just the action and the transaction id as resource.
        UAirship.shared().getPushManager().deliverPush(push("action", "OFFER_USED", "resource", transactionId));
        // The event can be logged before the wallet change is stored, hence the extra idle before
        // the wallet is searched again.
        waitFor(() -> !events.isEmpty());
        idle(500);

        // Keys in sorted order, coupon, item_id and item_name; coupon is null for this offer.
        assertEquals(List.of("ee_offer_used coupon=null item_id=offer-coffee item_name=Free coffee"), events);
        assertFalse(inWallet(transactionId));
    }

    @Test
    public void withNotificationsOffInTheSystemPushIsNotTakenAtStart() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Set before launch, because the app reads the system setting as it starts.
        shadowOf(manager).setNotificationsEnabled(false);
        launch();
        assertFalse(app.preferences.areAllChannelsEnabled());
        assertFalse(UAirship.shared().getPushManager().getUserNotificationsEnabled());
        // deliverPush must return null for this push, and no notification may be posted.
        assertEquals(null, UAirship.shared().getPushManager().deliverPush(push(PushMessage.EXTRA_ALERT, "Hi")));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
    /** With push off in the system the wallet badge counts the wallet's growth in its own preference, until the wallet is opened. */
    @Test
    public void withPushOffTheWalletBadgeCountsSavedOffersUntilTheWalletIsOpened() {
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        WhiteLabelMainActivity activity = launch();
        await(l -> app.sdk.loginConsumer(l, new Consumer.Builder().setUserName("alice").setPassword("alice-secret").build()));
        // Clicks the row at adapter position 2 of the home screen's RecyclerView;
        // findViewHolderForAdapterPosition gives null for a row not laid out, which would fail
        // here.
        find(shown(activity).getView(), RecyclerView.class).findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(1000);
        View root = activity.getWindow().getDecorView();
        AnalyticsTest.click(root, "Free coffee");
        idle(1000);
        // The pager's pages are child fragments tagged "f" plus their item id, as ViewPager2's
        // FragmentStateAdapter tags them; the first page's primary button saves the offer.
        DetailPagerFragment pager = (DetailPagerFragment) shown(activity);
        ((OfferDetailFragment) pager.getChildFragmentManager().findFragmentByTag("f" + pager.adapter.getItemId(0))).getPrimaryButton().performClick();

        TextView badge = walletItem(activity).getBadgeCounter();
        // The badge updates asynchronously, so the test waits until it shows the count 1.
        waitFor(() -> badge.isShown() && "1".contentEquals(badge.getText()));
        // Two counters exist. The push-disabled one is read straight from its preference key, with
        // -1 marking a missing value, and the push-enabled counter must stay 0.
        assertEquals(1, app.preferences.preferences.getInt(AppPreferences.unreadWalletCountPushDisabledKey, -1));
        assertEquals(0, app.preferences.getUnreadWalletCountPushEnabled());
        // Opening the wallet must hide the badge and reset the push-disabled count to 0.
        AnalyticsTest.click(root, "Wallet");
        idle(1000);
        assertFalse(badge.isShown());
        assertEquals(0, app.preferences.preferences.getInt(AppPreferences.unreadWalletCountPushDisabledKey, -1));
    }

    /**
     * Gathers every HeroMenuItem under the bottom container and returns the first whose hero image
     * screen is WALLET, failing the test if there is none.
     */
    static HeroMenuItem walletItem(WhiteLabelMainActivity activity) {
        ViewGroup menu = activity.findViewById(com.imotaxi.australia.R.id.bottom_fragment_container);
        List<HeroMenuItem> items = new ArrayList<>();
        collect(menu, items);
        for (HeroMenuItem item : items) {
            if (item.heroImage.getScreen() == HeroImageScreen.WALLET) {
                return item;
            }
        }
        throw new AssertionError("no wallet item");
    }

    /**
     * Descends depth-first but stops at a HeroMenuItem, so items nested inside another item are
     * not collected.
     */
    static void collect(View view, List<HeroMenuItem> out) {
        if (view instanceof HeroMenuItem) {
            out.add((HeroMenuItem) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
