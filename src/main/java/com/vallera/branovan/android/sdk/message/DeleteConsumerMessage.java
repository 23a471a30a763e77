/*
 * Immutable result of deleteConsumer. It holds the outcome type and the result object, both fixed
 * at construction.
 */
package com.vallera.branovan.android.sdk.message;

import com.vallera.branovan.android.sdk.model.DeleteConsumerResult;

/**
 * Reports the outcome of a consumer deletion request. Only SUCCESS carries the result.
 */
public class DeleteConsumerMessage extends BaseMessage {
    final private DeleteConsumerMessage.Type type;
    final private DeleteConsumerResult result;

    public DeleteConsumerMessage(DeleteConsumerMessage.Type type, DeleteConsumerResult result) {
        this.type = type;
        this.result = result;
    }

    @Override
    public String toString(){
        return "DeleteConsumerMessage type: " + type;
    }

    /**
     * May be null for either failure type, so check getType before reading it.
     */
    public DeleteConsumerResult getResult() {
        return result;
    }

    /**
     * FAILED_NO_CONNECTION is kept apart from FAILED so a listener can treat a missing network
     * differently from other failures.
     */
    public enum Type {
        SUCCESS,
        FAILED,
        FAILED_NO_CONNECTION,
    }

    public DeleteConsumerMessage.Type getType() {
        return type;
    }
}
