/*
 * Immutable result of postPromotionCode. It holds the outcome, the code that was sent and a
 * description text, all fixed at construction.
 */
package com.vallera.branovan.android.sdk.message;

/**
 * Reports the outcome of a promotion code submission with the code and, on failure, a description.
 */
public class PromotionCodeResultMessage extends BaseMessage {
    final private PromotionCodeResultMessage.Type type;
    /**
     * The code as given to the constructor, so a listener can match results when several codes are
     * posted.
     */
    final private String promotionCode;
    /**
     * Kept apart from the inherited errorMessage; both are text, and either may be null.
     */
    final private String description;

    public PromotionCodeResultMessage(PromotionCodeResultMessage.Type type, String promotionCode, String description) {
        this.type = type;
        this.promotionCode = promotionCode;
        this.description = description;
    }

    @Override
    public String toString(){
        return "PromotionCodeResultMessage type: " + type;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public String getDescription() {
        return description;
    }

    /**
     * FAILED_ALREADY_ISSUED and FAILED_INVALID_PROMO_CODE split out two named failures; anything
     * else that is not a connection problem is FAILED.
     */
    public enum Type {
        SUCCESS,
        FAILED,
        FAILED_ALREADY_ISSUED,
        FAILED_INVALID_PROMO_CODE,
        FAILED_NO_CONNECTION,
    }

    public PromotionCodeResultMessage.Type getType() {
        return type;
    }
}
