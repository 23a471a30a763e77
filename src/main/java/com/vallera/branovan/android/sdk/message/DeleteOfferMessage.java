/*
 * Carries the outcome of an offer deletion as a Type together with the Offer it concerns, both
 * fixed at construction.
 */
package com.vallera.branovan.android.sdk.message;


import com.vallera.branovan.android.sdk.model.Offer;

public class DeleteOfferMessage extends BaseMessage {
    final private DeleteOfferMessage.Type type;
    final private Offer offer;

    public DeleteOfferMessage(DeleteOfferMessage.Type type, Offer offer) {
        this.type = type;
        this.offer = offer;
    }

    @Override
    public String toString(){
        // Only the type appears in the text; the offer is left out.
        return new StringBuilder("DeleteOfferMessage").append(" type: ").append(type).toString();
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
