/*
 * Holds one untyped target and reuses it for three unrelated roles, chosen by which interface
 * method is called. As a RemoteCall it hands a PendingIntent and a TaskCompletionSource to a
 * location client. As an OnCompleteListener it cancels a ScheduledFuture. As a BranovanSdk it
 * delegates every call to a WhiteLabelApplication's sdk. Nothing checks that the target fits the
 * role, so a mismatch surfaces as a ClassCastException when the role is first used. The
 * no-argument constructor stores an empty ArrayList, which none of the casts here accept.
 */
package app.branovan.support;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.sdk.BranovanSdk;
import com.vallera.branovan.android.sdk.message.MessageListener;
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

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ScheduledFuture;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.location.zzda;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import kotlin.jvm.internal.Intrinsics;

public final class BranovanSdkForwarder implements RemoteCall, OnCompleteListener, BranovanSdk {

    /**
     * Public and mutable, and every role reads it at call time, so reassigning it changes what
     * later calls cast and act on.
     */
    public Object target;

    /**
     * Stores any object without checking it; the role used later decides which type is required.
     */
    public BranovanSdkForwarder(Object target) {
        this.target = target;
    }

    public BranovanSdkForwarder () {
        target = new ArrayList();
    }

    /**
     * Only a target built here supports getSdk() and so the BranovanSdk methods below.
     */
    public BranovanSdkForwarder(WhiteLabelApplication app) {
        // Rejects a null app when the forwarder is built, rather than on the first sdk call.
        Intrinsics.checkNotNullParameter(app, "app");
        target = app;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        // Target must be the PendingIntent, obj a GeofenceRequest, and obj2 the TaskCompletionSource
        // that receives the outcome.
        PendingIntent pendingIntent = (PendingIntent) target;
        // All three casts run before the null check, so a wrong argument type fails with
        // ClassCastException even when a PendingIntent is present.
        zzda client = (zzda) obj;
        TaskCompletionSource resultCallback = (TaskCompletionSource) obj2;
        // A missing PendingIntent fails here, before the service is called.
        Preconditions.checkNotNull(pendingIntent, "PendingIntent must be specified.");
        // Removes the geofences registered with this PendingIntent; the outcome goes to resultCallback.
        client.zzx(pendingIntent, resultCallback);
    }

    /**
     * Every BranovanSdk method forwards through here, so each needs a WhiteLabelApplication target
     * with its sdk set.
     */
    public final BranovanSdk getSdk() {
        // Reads the field on every call instead of caching it, so an sdk assigned to the app after
        // construction is picked up; a null sdk throws from the check below.
        BranovanSdk sdk = ((WhiteLabelApplication) this.target).sdk;
        Intrinsics.checkNotNullExpressionValue(sdk, "app.sdk");
        return sdk;
    }

    // Cancels the scheduled work held as the target once the task completes.
    @Override
    public final void onComplete(Task task) {
        ((ScheduledFuture) target).cancel(false);
    }

    /**
     * The BranovanSdk methods from here on pass their arguments unchanged to the application's sdk.
     */
    @Override
    public void syncWithServer(MessageListener listener) {
        // Like each delegate below, this resolves the sdk afresh, so the listener reaches whatever
        // sdk the app holds at the moment of the call.
        getSdk().syncWithServer(listener);
    }

    @Override
    public void registerConsumer(MessageListener listener, Consumer consumer) {
        getSdk().registerConsumer(listener, consumer);
    }

    @Override
    public void loginConsumer(MessageListener listener, Consumer consumer) {
        getSdk().loginConsumer(listener, consumer);
    }

    @Override
    public void loginConsumer(MessageListener listener, AccessToken token) {
        getSdk().loginConsumer(listener, token);
    }

    @Override
    public void logoutConsumer(MessageListener listener) {
        getSdk().logoutConsumer(listener);
    }

    @Override
    public Consumer getConsumer() {
        // This is the only delegate that returns a value; it hands back the sdk's consumer as is.
        return getSdk().getConsumer();
    }

    @Override
    public void updateConsumer(MessageListener listener, Consumer consumer) {
        getSdk().updateConsumer(listener, consumer);
    }

    @Override
    public void resetConsumerPassword(MessageListener listener, ConsumerPasswordReset resetInfo) {
        getSdk().resetConsumerPassword(listener, resetInfo);
    }

    @Override
    public void verifyConsumer(MessageListener listener, ConsumerVerification verification) {
        getSdk().verifyConsumer(listener, verification);
    }

    @Override
    public void deleteConsumer(MessageListener listener) {
        getSdk().deleteConsumer(listener);
    }

    @Override
    public void redeem(MessageListener listener, Redemption redemption) {
        getSdk().redeem(listener, redemption);
    }

    @Override
    public void search(MessageListener listener, Search search) {
        getSdk().search(listener, search);
    }

    /**
     * The index is passed through without a range check; any bounds rule belongs to the sdk.
     */
    @Override
    public void getHeroImagePayload(MessageListener listener, HeroImage image, int index) {
        getSdk().getHeroImagePayload(listener, image, index);
    }

    @Override
    public void createInvite(MessageListener listener, String message) {
        getSdk().createInvite(listener, message);
    }

    @Override
    public void deleteInvite(MessageListener listener, Invite invite) {
        getSdk().deleteInvite(listener, invite);
    }

    @Override
    public void issueLoyaltyScheme(MessageListener listener, LoyaltyScheme scheme) {
        getSdk().issueLoyaltyScheme(listener, scheme);
    }

    @Override
    public void collectLoyaltyReward(MessageListener listener, LoyaltyScheme scheme, RewardTier reward) {
        getSdk().collectLoyaltyReward(listener, scheme, reward);
    }

    @Override
    public void issueOffer(MessageListener listener, Offer offer) {
        getSdk().issueOffer(listener, offer);
    }

    @Override
    public void deleteOffer(MessageListener listener, Offer offer) {
        getSdk().deleteOffer(listener, offer);
    }

    @Override
    public void checkBeacon(MessageListener listener, Beacon beacon) {
        getSdk().checkBeacon(listener, beacon);
    }

    @Override
    public void postPromotionCode(MessageListener listener, String code) {
        getSdk().postPromotionCode(listener, code);
    }

    @Override
    public void reportDwellTime(MessageListener listener, DwellTime dwellTime) {
        getSdk().reportDwellTime(listener, dwellTime);
    }

    @Override
    public void handlePush(MessageListener listener, PushMessage dataMessage) {
        getSdk().handlePush(listener, dataMessage);
    }

    @Override
    public void getFlypayToken(MessageListener listener, BranovanSdk.FlypayTokenType tokenType) {
        // The token type is the nested enum of the BranovanSdk interface, so callers pass it
        // through this forwarder unchanged.
        getSdk().getFlypayToken(listener, tokenType);
    }

}
