/*
 * Covers wallet work for a registered consumer: issuing and deleting an offer, joining a stamp
 * scheme, redeeming a voucher, collecting a reward, posting promotion codes and building the hero
 * image payload. Each test compares the SDK's reply with two views, the SDK's own wallet read
 * through localWallet and the server's records read through server.wallet and server.consumer. The
 * keys and codes used (offer-coffee, scheme-stamp, scheme-points, STAMPS10, SPRING10) must exist
 * on LoyaltyServer, and nearby finds the items only after the startup sync.
 */
package com.vallera.branovan.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallera.branovan.android.sdk.message.CollectLoyaltyRewardMessage;
import com.vallera.branovan.android.sdk.message.DeleteOfferMessage;
import com.vallera.branovan.android.sdk.message.GetHeroImagePayloadMessage;
import com.vallera.branovan.android.sdk.message.IssueLoyaltySchemeMessage;
import com.vallera.branovan.android.sdk.message.IssueOfferMessage;
import com.vallera.branovan.android.sdk.message.LogoutConsumerMessage;
import com.vallera.branovan.android.sdk.message.PromotionCodeResultMessage;
import com.vallera.branovan.android.sdk.message.RedemptionResultMessage;
import com.vallera.branovan.android.sdk.message.SyncWithServerMessage;
import com.vallera.branovan.android.sdk.model.HeroImage;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.OfferStatus;
import com.vallera.branovan.android.sdk.model.Redemption;
import com.vallera.branovan.android.sdk.model.SearchResourceTypes;

import org.junit.Test;

import java.util.List;

/** Job 3: offers, loyalty schemes, rewards, redemption, promotion codes and the hero image payload. */
public class SdkWalletTest extends SdkTestBase {

    /**
     * The SDK's local wallet, as a wallet search returns it, kept apart from server.wallet, which
     * reads the server side.
     */
    private List<Object> localWallet() throws InterruptedException {
        return search(SearchResourceTypes.walletType()).getWallet();
    }

    @Test
    public void issueOfferOnceThenDeleteIt() throws Exception {
        register("fay", "pw-f");
        Offer coffee = nearby(Offer.class, "offer-coffee");
        IssueOfferMessage issued = await(l -> sdk.issueOffer(l, coffee));
        assertEquals(IssueOfferMessage.Type.SUCCESS, issued.getType());
        // The transaction id in the reply must equal the one in the server's first wallet entry
        // for fay.
        assertEquals(server.wallet("fay").get(0).path("transactionId").asText(), issued.getOffer().getTransactionId());
        // a second issue meets 409 with code 40
        assertEquals(IssueOfferMessage.Type.FAILED_ALREADY_ISSUED, this.<IssueOfferMessage>await(l -> sdk.issueOffer(l, coffee)).getType());
        // The rejected second issue leaves one local wallet item, not a duplicate.
        assertEquals(1, localWallet().size());

        DeleteOfferMessage deleted = await(l -> sdk.deleteOffer(l, issued.getOffer()));
        assertEquals(DeleteOfferMessage.Type.SUCCESS, deleted.getType());
        // The reply carries the offer with status DELETED, and both the server and the local
        // wallet are then empty.
        assertEquals(OfferStatus.DELETED, deleted.getOffer().getStatus());
        assertEquals(0, server.wallet("fay").size());
        assertEquals(0, localWallet().size());
    }

    @Test
    public void schemeRedeemAndRewardUploadedByTheSyncAfterTheCollect() throws Exception {
        register("gus", "pw-g");
        LoyaltyScheme card = nearby(LoyaltyScheme.class, "scheme-stamp");
        IssueLoyaltySchemeMessage joined = await(l -> sdk.issueLoyaltyScheme(l, card));
        assertEquals(IssueLoyaltySchemeMessage.Type.SUCCESS, joined.getType());
        // A newly joined scheme starts at 0 points, and joining it again reports
        // FAILED_ALREADY_EXISTS.
        assertEquals(0, joined.getLoyaltyScheme().getLoyaltyPoints().getPointsTotal());
        assertEquals(IssueLoyaltySchemeMessage.Type.FAILED_ALREADY_EXISTS,
                this.<IssueLoyaltySchemeMessage>await(l -> sdk.issueLoyaltyScheme(l, card)).getType());

        // Redeeming STAMPS10 adds ten stamps to the joined scheme: 0 + 10 = 10, in the same wallet
        // item.
        RedemptionResultMessage redeemed = await(l -> sdk.redeem(l, new Redemption("STAMPS10")));
        assertEquals(RedemptionResultMessage.Type.SUCCESS, redeemed.getType());
        assertEquals("Ten stamps added", redeemed.getRedemptionResult().getAction().getMessage());
        List<Object> wallet = localWallet();
        assertEquals(1, wallet.size()); // merged into the balance by scheme key
        assertEquals(10, ((LoyaltyScheme) wallet.get(0)).getLoyaltyPoints().getPointsTotal());
        RedemptionResultMessage twice = await(l -> sdk.redeem(l, new Redemption("STAMPS10")));
        assertEquals(RedemptionResultMessage.Type.FAILED, twice.getType());
        // A second redeem of the same voucher fails, and the server's text arrives in the public
        // errorMessage field.
        assertEquals("Voucher already redeemed", twice.errorMessage);

        // Uses the first reward tier of the scheme as nearby returned it; the test expects that
        // tier to cost exactly the ten stamps just redeemed.
        CollectLoyaltyRewardMessage collected = await(l -> sdk.collectLoyaltyReward(l, card, card.getRewardTiers().get(0)));
        assertEquals(CollectLoyaltyRewardMessage.Type.SUCCESS, collected.getType());
        // The collect is followed by a sync on the global listener, and the server's balance is
        // read only after it.
        assertEquals(SyncWithServerMessage.Type.SUCCESS, global(SyncWithServerMessage.class).getType());
        // the sync after the collect carries the loyalty event: the reward spends the tier's ten stamps
        assertEquals(0, server.wallet("gus").get(0).path("pointsTotal").asInt());
        // the uploaded event is dropped: the logout sync, which carries loyalty events too, spends nothing more
        assertEquals(LogoutConsumerMessage.Type.SUCCESS, this.<LogoutConsumerMessage>await(l -> sdk.logoutConsumer(l)).getType());
        assertEquals(0, server.wallet("gus").get(0).path("pointsTotal").asInt());
    }

    @Test
    public void promotionCodesAndHeroImagePayload() throws Exception {
        register("hal", "pw-h");
        // SPRING10 succeeds once, a repeat reports FAILED_ALREADY_ISSUED, and an unknown code
        // reports FAILED_INVALID_PROMO_CODE.
        assertEquals(PromotionCodeResultMessage.Type.SUCCESS,
                this.<PromotionCodeResultMessage>await(l -> sdk.postPromotionCode(l, "SPRING10")).getType());
        assertEquals(PromotionCodeResultMessage.Type.FAILED_ALREADY_ISSUED,
                this.<PromotionCodeResultMessage>await(l -> sdk.postPromotionCode(l, "SPRING10")).getType());
        assertEquals(PromotionCodeResultMessage.Type.FAILED_INVALID_PROMO_CODE,
                this.<PromotionCodeResultMessage>await(l -> sdk.postPromotionCode(l, "BOGUS")).getType());

        Offer coffee = nearby(Offer.class, "offer-coffee");
        LoyaltyScheme points = nearby(LoyaltyScheme.class, "scheme-points");
        // One offer and one scheme are issued so that both wallet counts in the payload come out
        // as 1.
        assertEquals(IssueOfferMessage.Type.SUCCESS, this.<IssueOfferMessage>await(l -> sdk.issueOffer(l, coffee)).getType());
        assertEquals(IssueLoyaltySchemeMessage.Type.SUCCESS,
                this.<IssueLoyaltySchemeMessage>await(l -> sdk.issueLoyaltyScheme(l, points)).getType());
        // Takes the first hero image from the local search.
        HeroImage hero = search(SearchResourceTypes.heroImageType()).getHeroImages().get(0);
        GetHeroImagePayloadMessage payload = await(l -> sdk.getHeroImagePayload(l, hero, 320));
        assertEquals(GetHeroImagePayloadMessage.Type.SUCCESS, payload.getType());
        // The payload is a JSON string, parsed here with Jackson's ObjectMapper.
        JsonNode json = new ObjectMapper().readTree(payload.getPayload());
        // user.key must be the userKey the server gave hal.
        assertEquals(server.consumer("hal").path("userKey").asText(), json.path("user").path("key").asText());
        // lat_long joins latitude and longitude from harbour() with a comma.
        assertEquals("-33.8568,151.2153", json.path("lat_long").asText());
        assertEquals("site-harbour", json.path("nearest_site").path("key").asText());
        assertEquals(1, json.path("wallet").path("offer_count").asInt());
        assertEquals(1, json.path("wallet").path("loyalty_count").asInt());
        // asText(null) gives null when the first offer entry has no key, so the assertion fails in
        // that case.
        assertNotNull(json.path("wallet").path("offer_list").get(0).path("key").asText(null));
    }
}
