/*
 * Declares the SDK contract: consumer account calls, wallet calls for offers and loyalty schemes,
 * invites, search, redemption, beacons, dwell time, push handling and Flypay tokens. Each
 * asynchronous call takes a MessageListener typed to one message class, and that class's Type enum
 * lists the outcomes the listener must handle. LocationProvider works the other way round: the SDK
 * calls it to pull a location instead of pushing a result.
 */
package com.vallera.branovan.android.sdk;

import android.location.Location;

import com.vallera.branovan.android.sdk.message.CheckBeaconMessage;
import com.vallera.branovan.android.sdk.message.CollectLoyaltyRewardMessage;
import com.vallera.branovan.android.sdk.message.CreateInviteMessage;
import com.vallera.branovan.android.sdk.message.DeleteConsumerMessage;
import com.vallera.branovan.android.sdk.message.DeleteInviteMessage;
import com.vallera.branovan.android.sdk.message.DeleteOfferMessage;
import com.vallera.branovan.android.sdk.message.DwellTimeMessage;
import com.vallera.branovan.android.sdk.message.GetFlypayTokenMessage;
import com.vallera.branovan.android.sdk.message.GetHeroImagePayloadMessage;
import com.vallera.branovan.android.sdk.message.HandlePushMessage;
import com.vallera.branovan.android.sdk.message.IssueLoyaltySchemeMessage;
import com.vallera.branovan.android.sdk.message.IssueOfferMessage;
import com.vallera.branovan.android.sdk.message.LoginConsumerMessage;
import com.vallera.branovan.android.sdk.message.LogoutConsumerMessage;
import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.message.PasswordChangeMessage;
import com.vallera.branovan.android.sdk.message.PromotionCodeResultMessage;
import com.vallera.branovan.android.sdk.message.RedemptionResultMessage;
import com.vallera.branovan.android.sdk.message.RegisterConsumerMessage;
import com.vallera.branovan.android.sdk.message.SearchResultMessage;
import com.vallera.branovan.android.sdk.message.SyncWithServerMessage;
import com.vallera.branovan.android.sdk.message.UpdateConsumerMessage;
import com.vallera.branovan.android.sdk.message.VerifyConsumerMessage;
import com.vallera.branovan.android.sdk.model.AccessToken;
import com.vallera.branovan.android.sdk.model.Beacon;
import com.vallera.branovan.android.sdk.model.Consumer;
import com.vallera.branovan.android.sdk.model.ConsumerPasswordReset;
import com.vallera.branovan.android.sdk.model.ConsumerVerification;
import com.vallera.branovan.android.sdk.model.DwellTime;
import com.vallera.branovan.android.sdk.model.HeroImage;
import com.vallera.branovan.android.sdk.model.Invite;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.PushMessage;
import com.vallera.branovan.android.sdk.model.Redemption;
import com.vallera.branovan.android.sdk.model.RewardTier;
import com.vallera.branovan.android.sdk.model.Search;

/**
 * Public API of the Branovan SDK. Every call except getConsumer runs asynchronously and reports its
 * result as a message to the listener passed in.
 */
public interface BranovanSdk {

    /**
     * Kind of Flypay token to request; CLIENT asks the server for a refreshed token.
     */
    enum FlypayTokenType {
        /**
         * CLIENT is the only constant, so every getFlypayToken call currently passes it.
         */
        CLIENT,
    }

    /**
     * Supplies the current device location; asked on each call that sends a location.
     */
    interface LocationProvider {
        /**
         * Returns an android.location.Location, which may be null if the implementer returns none;
         * callers of this provider should allow for that.
         */
        Location getLocation();
    }

    /**
     * Reports through SyncWithServerMessage. The factory also gives a global listener for the
     * SDK's own syncs, separate from this one.
     */
    void syncWithServer(MessageListener<SyncWithServerMessage> listener);

    void registerConsumer(MessageListener<RegisterConsumerMessage> listener, Consumer consumer);

    void loginConsumer(MessageListener<LoginConsumerMessage> listener, Consumer consumer);

    /**
     * Same login as the Consumer overload, but with an access token. Both report through
     * LoginConsumerMessage, whose types include FAILED_INVALID_ACCESS_TOKEN.
     */
    void loginConsumer(MessageListener<LoginConsumerMessage> listener, AccessToken accessToken);

    void logoutConsumer(MessageListener<LogoutConsumerMessage> listener);

    /**
     * Returns directly rather than through a listener, so it can be read without waiting for a
     * message.
     */
    Consumer getConsumer();

    void updateConsumer(MessageListener<UpdateConsumerMessage> listener, Consumer consumer);

    /**
     * One message type, PasswordChangeMessage, covers both the reset request and its completion.
     */
    void resetConsumerPassword(MessageListener<PasswordChangeMessage> listener, ConsumerPasswordReset passwordReset);

    void verifyConsumer(MessageListener<VerifyConsumerMessage> listener, ConsumerVerification verification);

    void deleteConsumer(MessageListener<DeleteConsumerMessage> listener);

    /**
     * The resulting message echoes the given redemption, so one listener can serve several
     * redemptions and match each result.
     */
    void redeem(MessageListener<RedemptionResultMessage> listener, Redemption redemption);

    void search(MessageListener<SearchResultMessage> listener, Search search);

    /**
     * sizeInPixels is passed with the hero image; the payload comes back as bytes in
     * GetHeroImagePayloadMessage.
     */
    void getHeroImagePayload(MessageListener<GetHeroImagePayloadMessage> listener, HeroImage heroImage, int sizeInPixels);

    void createInvite(MessageListener<CreateInviteMessage> listener, String inviteeName);

    /**
     * The message returned hands back the same invite it concerns.
     */
    void deleteInvite(MessageListener<DeleteInviteMessage> listener, Invite invite);

    void issueLoyaltyScheme(MessageListener<IssueLoyaltySchemeMessage> listener, LoyaltyScheme scheme);

    /**
     * Both the scheme and the chosen reward tier are returned in CollectLoyaltyRewardMessage.
     */
    void collectLoyaltyReward(MessageListener<CollectLoyaltyRewardMessage> listener, LoyaltyScheme scheme, RewardTier reward);

    /**
     * IssueOfferMessage names separate failures for an already issued offer, an unauthorized
     * request, a missing offer and no connection.
     */
    void issueOffer(MessageListener<IssueOfferMessage> listener, Offer offer);

    void deleteOffer(MessageListener<DeleteOfferMessage> listener, Offer offer);

    /**
     * Marked deprecated, so compilers warn on use. reportDwellTime also reports with a beacon.
     */
    @Deprecated
    void checkBeacon(MessageListener<CheckBeaconMessage> listener, Beacon beacon);

    /**
     * The message repeats the code sent, so a listener can tell which submission a result belongs
     * to.
     */
    void postPromotionCode(MessageListener<PromotionCodeResultMessage> listener, String promotionCode);

    void reportDwellTime(MessageListener<DwellTimeMessage> listener, DwellTime dwellTime);

    void handlePush(MessageListener<HandlePushMessage> listener, PushMessage pushMessage);

    /**
     * The type argument picks the kind of token; see FlypayTokenType.
     */
    void getFlypayToken(MessageListener<GetFlypayTokenMessage> listener, FlypayTokenType type);
}
