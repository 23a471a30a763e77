/*
 * Drives the SDK's invite, beacon, dwell-time, Flypay-token, push and shutdown calls against the
 * LoyaltyServer that SdkTestBase starts for each test. Each step goes through await, which blocks
 * until the call's listener gets its first message, and then checks that message's type together
 * with what a later search or the server's recorded requests show. The push test depends on call
 * order: the offer and the stamp scheme must be issued before the pushes that name them, and the
 * sync set off by the last push lands on the shared global queue. Shutdown is reached through the
 * BranovanSdkImpl cast.
 */
package com.vallera.branovan.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vallera.branovan.android.sdk.BranovanSdk;
import com.vallera.branovan.android.sdk.message.CheckBeaconMessage;
import com.vallera.branovan.android.sdk.message.CreateInviteMessage;
import com.vallera.branovan.android.sdk.message.DeleteInviteMessage;
import com.vallera.branovan.android.sdk.message.DwellTimeMessage;
import com.vallera.branovan.android.sdk.message.GetFlypayTokenMessage;
import com.vallera.branovan.android.sdk.message.HandlePushMessage;
import com.vallera.branovan.android.sdk.message.IssueLoyaltySchemeMessage;
import com.vallera.branovan.android.sdk.message.IssueOfferMessage;
import com.vallera.branovan.android.sdk.message.SyncWithServerMessage;
import com.vallera.branovan.android.sdk.model.Beacon;
import com.vallera.branovan.android.sdk.model.DwellTime;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeBalanceStampCollection;
import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.PushMessage;
import com.vallera.branovan.android.sdk.model.SearchResourceTypes;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Jobs 4 and 5: invites; beacons, dwell time, Flypay token, pushes and shutdown. */
public class SdkInviteBeaconPushTest extends SdkTestBase {

    /**
     * Builds an anonymous PushMessage from the three values; getString reads the extras map, so
     * with Map.of() every key gives null.
     */
    private static PushMessage push(String action, String resource, Map<String, String> extras) {
        return new PushMessage() {
            public String getAction() { return action; }
            public String getResource() { return resource; }
            public String getString(String key) { return extras.get(key); }
        };
    }

    @Test
    public void createAndDeleteInvite() throws Exception {
        // Registration comes first because invites belong to a consumer; register also consumes
        // the login sync, so that sync cannot be mistaken later for another one.
        register("ivy", "pw-i");
        CreateInviteMessage created = await(l -> sdk.createInvite(l, "Jack"));
        assertEquals(CreateInviteMessage.Type.SUCCESS, created.getType());
        assertEquals("Jack", created.getInvite().getName());
        // One invite was created, so index 0 of the invite search is that invite, and matching
        // tokens show the SDK stored what the server returned.
        assertEquals(created.getInvite().getInviteToken(),
                search(SearchResourceTypes.inviteType()).getInvites().get(0).getInviteToken());

        DeleteInviteMessage deleted = await(l -> sdk.deleteInvite(l, created.getInvite()));
        assertEquals(DeleteInviteMessage.Type.SUCCESS, deleted.getType());
        assertEquals(0, search(SearchResourceTypes.inviteType()).getInvites().size());
        // Deleting the invite that was already deleted must report FAILED rather than SUCCESS; the
        // explicit type argument is needed because the result is used directly instead of being
        // assigned, so T cannot be inferred.
        assertEquals(DeleteInviteMessage.Type.FAILED,
                this.<DeleteInviteMessage>await(l -> sdk.deleteInvite(l, created.getInvite())).getType());
    }

    @Test
    public void beaconDwellTimeAndFlypayToken() throws Exception {
        // No consumer is registered in this test, so beacon checks, dwell reports and Flypay
        // tokens are all expected to work without a login.
        Beacon kiosk = Beacon.get("f7826da6-4fa2-4e98-8024-bc5b71e0893e", "1", "2");
        CheckBeaconMessage checked = await(l -> sdk.checkBeacon(l, kiosk));
        assertEquals(CheckBeaconMessage.Type.SUCCESS, checked.getType());
        assertEquals("Park Kiosk", checked.getBeacon().getTitle());
        // A beacon with an identifier the server does not know reports FAILED.
        assertEquals(CheckBeaconMessage.Type.FAILED,
                this.<CheckBeaconMessage>await(l -> sdk.checkBeacon(l, Beacon.get("other", "9", "9"))).getType());

        // Minutes go in as the string 12 and are checked below in the same form.
        DwellTime dwell = new DwellTime.Builder().setSiteKey("site-harbour").setEventType("EXIT").setMinutes("12").build();
        DwellTimeMessage reported = await(l -> sdk.reportDwellTime(l, dwell));
        assertEquals(DwellTimeMessage.Type.SUCCESS, reported.getType());
        assertEquals("Welcome to Harbour Cafe", reported.getBeacon().getTitle());
        // Reads the server's first recorded request; its request.minutes must be the text 12 that
        // the builder was given.
        assertEquals("12", server.requests().get(0).path("request").path("minutes").asText());

        // Two CLIENT requests are made one after the other; only the second one's type is
        // asserted, and the first is checked through its fp- prefix.
        GetFlypayTokenMessage first = await(l -> sdk.getFlypayToken(l, BranovanSdk.FlypayTokenType.CLIENT));
        GetFlypayTokenMessage second = await(l -> sdk.getFlypayToken(l, BranovanSdk.FlypayTokenType.CLIENT));
        assertEquals(GetFlypayTokenMessage.Type.SUCCESS, second.getType());
        assertTrue(first.getToken().getToken().startsWith("fp-"));
        assertNotEquals(first.getToken().getToken(), second.getToken().getToken()); // CLIENT asks for a refresh
    }

    @Test
    public void pushesChangeTheLocalWallet() throws Exception {
        register("kim", "pw-k");
        Offer coffee = nearby(Offer.class, "offer-coffee");
        LoyaltyScheme card = nearby(LoyaltyScheme.class, "scheme-stamp");
        // The issued delivery supplies the transaction id that the OFFER_USED push below names as
        // its resource.
        IssueOfferMessage issued = await(l -> sdk.issueOffer(l, coffee));
        assertEquals(IssueLoyaltySchemeMessage.Type.SUCCESS,
                this.<IssueLoyaltySchemeMessage>await(l -> sdk.issueLoyaltyScheme(l, card)).getType());

        // OFFER_USED takes the delivery's transaction id as its resource, not the offer key.
        PushMessage used = push("OFFER_USED", issued.getOffer().getTransactionId(), Map.of());
        assertEquals(HandlePushMessage.Type.SUCCESS, this.<HandlePushMessage>await(l -> sdk.handlePush(l, used)).getType());
        // STAMP_COLLECTED takes the scheme key as its resource and passes the new total and the
        // stamping site as string extras.
        PushMessage stamp = push("STAMP_COLLECTED", "scheme-stamp", Map.of("pointsTotal", "3", "siteKey", "site-park"));
        assertEquals(HandlePushMessage.Type.SUCCESS, this.<HandlePushMessage>await(l -> sdk.handlePush(l, stamp)).getType());
        List<Object> wallet = search(SearchResourceTypes.walletType()).getWallet();
        // After both pushes the wallet search holds only one item, the scheme balance, so the
        // delivery marked used no longer appears there.
        assertEquals(1, wallet.size());
        LoyaltyScheme balance = (LoyaltyScheme) wallet.get(0);
        // The total 3 comes from the pointsTotal extra, parsed from the string "3".
        assertEquals(3, balance.getLoyaltyPoints().getPointsTotal());
        // Only the stamp for site-park may be collected: a collection for site-park must be true
        // and one for any other site must be false.
        for (LoyaltySchemeBalanceStampCollection s : balance.getLoyaltyPoints().getStampCollection()) {
            assertEquals(s.getSite().getSiteKey().equals("site-park"), s.isCollected());
        }

        PushMessage newOffer = push("NEW_OFFER", "offer-muffin", Map.of());
        assertEquals(HandlePushMessage.Type.SUCCESS, this.<HandlePushMessage>await(l -> sdk.handlePush(l, newOffer)).getType());
        // The NEW_OFFER push sets off a sync that is reported only to the global listener, so its
        // result is read there; messages of other types are skipped.
        assertEquals(SyncWithServerMessage.Type.SUCCESS, global(SyncWithServerMessage.class).getType());
        assertEquals(2, search(SearchResourceTypes.walletType()).getWallet().size()); // the server's wallet again
    }

    @Test
    public void shutdownStopsTheSdkAndClearsLocalData() throws Exception {
        register("lee", "pw-l");
        ((BranovanSdkImpl) sdk).shutdown(context);
        // After shutdown the SDK no longer holds a consumer.
        assertNull(sdk.getConsumer());
        // A plain queue is used as the listener; unlike await, this wait does not idle the main
        // looper, and an empty 500 ms poll means the SDK answered nothing.
        LinkedBlockingQueue<Object> box = new LinkedBlockingQueue<>();
        sdk.createInvite(box::add, "nobody");
        assertNull(box.poll(500, TimeUnit.MILLISECONDS));
    }
}
