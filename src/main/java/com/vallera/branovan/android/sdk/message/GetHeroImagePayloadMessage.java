/*
 * Immutable holder of the hero image outcome and its payload bytes. The fields are final, but the
 * array inside them is not.
 */
package com.vallera.branovan.android.sdk.message;

/**
 * Carries the JSON payload built for a hero image, as bytes.
 */
public class GetHeroImagePayloadMessage extends BaseMessage {
    final private GetHeroImagePayloadMessage.Type type;
    /**
     * The array is stored as given and getPayload returns that same array, so a caller that
     * changes it changes this message's payload.
     */
    final private byte[] payload;

    public GetHeroImagePayloadMessage(GetHeroImagePayloadMessage.Type type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public String toString(){
        return "GetHeroImagePayloadMessage type: " + type;
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * Only two outcomes, with no no-connection case.
     */
    public enum Type {
        SUCCESS,
        FAILED,
    }

    public GetHeroImagePayloadMessage.Type getType() {
        return type;
    }
}
