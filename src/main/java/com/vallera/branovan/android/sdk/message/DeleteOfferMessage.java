package com.vallera.branovan.android.sdk.message;

import a2.a_2;

import com.vallera.branovan.android.sdk.model.Offer;

/**
 * Carries the outcome of an offer deletion together with the offer it concerns.
 */
public class DeleteOfferMessage extends BaseMessage {
    final private DeleteOfferMessage.Type type;
    final private Offer offer;

    public DeleteOfferMessage(DeleteOfferMessage.Type type, Offer offer) {
        this.type = type;
        this.offer = offer;
    }

    @Override
    public String toString(){
        // Only the type is printed; the offer is left out.
        return a_2.g("DeleteOfferMessage", " type: ").append(type).toString();
    }

    public Offer getOffer() {
        return offer;
    }

    public enum Type {
        SUCCESS,
        FAILED,
        FAILED_NO_CONNECTION,
    }

    public DeleteOfferMessage.Type getType() {
        return type;
    }
}
