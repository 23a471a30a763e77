/*
 * Immutable result of collectLoyaltyReward. It holds the outcome together with the scheme and the
 * reward tier it concerns, all three fixed by the constructor.
 */
package com.vallera.branovan.android.sdk.message;

import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.RewardTier;

/**
 * Reports the outcome of collecting a reward tier of a loyalty scheme.
 */
public class CollectLoyaltyRewardMessage extends BaseMessage {
    final private CollectLoyaltyRewardMessage.Type type;
    final private LoyaltyScheme loyaltyScheme;
    final private RewardTier rewardTier;

    public CollectLoyaltyRewardMessage(CollectLoyaltyRewardMessage.Type type, LoyaltyScheme loyaltyScheme, RewardTier rewardTier) {
        this.type = type;
        this.loyaltyScheme = loyaltyScheme;
        this.rewardTier = rewardTier;
    }

    @Override
    public String toString(){
        // Shows only the type; the scheme, tier and error text are left out of the string.
        return "CollectLoyaltyRewardMessage type: " + type;
    }

    public LoyaltyScheme getLoyaltyScheme() {
        return loyaltyScheme;
    }

    public RewardTier getRewardTier() {
        return rewardTier;
    }

    /**
     * There is no FAILED_NO_CONNECTION constant, so a listener handles just SUCCESS and FAILED.
     */
    public enum Type {
        SUCCESS,
        FAILED,
    }

    public CollectLoyaltyRewardMessage.Type getType() {
        return type;
    }
}
