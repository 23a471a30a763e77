/*
 * Immutable result of issueOffer. It holds the outcome type and the offer, both fixed at
 * construction.
 */
package com.vallera.branovan.android.sdk.message;

import com.vallera.branovan.android.sdk.model.Offer;

/**
 * Reports the outcome of an offer issue. On success it carries the issued offer.
 */
public class IssueOfferMessage extends BaseMessage {
    final private IssueOfferMessage.Type type;
    final private Offer offer;

    public IssueOfferMessage(IssueOfferMessage.Type type, Offer offer) {
        this.type = type;
        this.offer = offer;
    }

    @Override
    public String toString(){
        return "IssueOfferMessage type: " + type;
    }

    public Offer getOffer() {
        return offer;
    }

    /**
     * Four distinct failure constants besides FAILED, so a listener can react to each named case
     * and fall back to FAILED for the rest.
     */
    public enum Type {
        SUCCESS,
        FAILED,
        FAILED_ALREADY_ISSUED,
        FAILED_UNAUTHORIZED,
        FAILED_NOT_FOUND,
        FAILED_NO_CONNECTION,
    }

    public IssueOfferMessage.Type getType() {
        return type;
    }
}
