/*
 * Immutable result of redeem. It pairs the redemption that was sent with its result and outcome
 * type, all fixed by the constructor.
 */
package com.vallera.branovan.android.sdk.message;

import com.vallera.branovan.android.sdk.model.Redemption;
import com.vallera.branovan.android.sdk.model.RedemptionResult;

/**
 * Pairs a redemption with its result and outcome type. Failed messages hold a null result.
 */
public class RedemptionResultMessage extends BaseMessage {
    final private RedemptionResultMessage.Type type;
    /**
     * The same Redemption passed to redeem, kept so a listener can match this result to its
     * request.
     */
    final private Redemption redemption;
    /**
     * Null on FAILED and FAILED_NO_CONNECTION, so read getType before using it.
     */
    final private RedemptionResult redemptionResult;

    public RedemptionResultMessage(RedemptionResultMessage.Type type, Redemption redemption, RedemptionResult redemptionResult) {
        this.type = type;
        this.redemption = redemption;
        this.redemptionResult = redemptionResult;
    }

    @Override
    public String toString(){
        // Prints only the type; neither the redemption nor the result appears.
        return "RedemptionResultMessage type: " + type;
    }

    public Redemption getRedemption() {
        return redemption;
    }

    public RedemptionResult getRedemptionResult() {
        return redemptionResult;
    }

    /**
     * Three outcomes, with a missing connection reported apart from other failures.
     */
    public enum Type {
        SUCCESS,
        FAILED,
        FAILED_NO_CONNECTION,
    }

    public RedemptionResultMessage.Type getType() {
        return type;
    }
}
