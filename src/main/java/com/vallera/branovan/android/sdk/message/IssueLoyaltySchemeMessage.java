/*
 * Immutable result of issueLoyaltyScheme. It holds the outcome type and the scheme, both fixed by
 * the constructor.
 */
package com.vallera.branovan.android.sdk.message;

import com.vallera.branovan.android.sdk.model.LoyaltyScheme;

/**
 * Reports the outcome of a loyalty scheme opt-in. On success it carries the issued scheme.
 */
public class IssueLoyaltySchemeMessage extends BaseMessage {
    final private IssueLoyaltySchemeMessage.Type type;
    final private LoyaltyScheme loyaltyScheme;

    public IssueLoyaltySchemeMessage(IssueLoyaltySchemeMessage.Type type, LoyaltyScheme loyaltyScheme) {
        this.type = type;
        this.loyaltyScheme = loyaltyScheme;
    }

    @Override
    public String toString(){
        return "IssueLoyaltySchemeMessage type: " + type;
    }

    public LoyaltyScheme getLoyaltyScheme() {
        return loyaltyScheme;
    }

    public enum Type {
        SUCCESS,
        FAILED,
        /**
         * Separate from FAILED, so a listener can handle an existing scheme differently from other
         * failures.
         */
        FAILED_ALREADY_EXISTS,
        /**
         * Marks a missing connection apart from the other failures.
         */
        FAILED_NO_CONNECTION,
    }

    public IssueLoyaltySchemeMessage.Type getType() {
        return type;
    }
}
