/*
 * Immutable holder of the outcome of loading the stored consumer, and the consumer itself.
 */
package com.vallera.branovan.android.sdk.message;

import com.vallera.branovan.android.sdk.model.Consumer;

/**
 * Carries the consumer loaded from local storage, or null when none is stored.
 */
public class LoadConsumerMessage extends BaseMessage {
    final private LoadConsumerMessage.Type type;
    final private Consumer consumer;

    public LoadConsumerMessage(LoadConsumerMessage.Type type, Consumer consumer) {
        this.type = type;
        this.consumer = consumer;
    }

    @Override
    public String toString(){
        return "LoadConsumerMessage type: " + type;
    }

    /**
     * A SUCCESS message may still hold null here when no consumer is stored, so a null check is
     * needed even after SUCCESS.
     */
    public Consumer getConsumer() {
        return consumer;
    }

    public enum Type {
        SUCCESS,
        FAILED,
    }

    public LoadConsumerMessage.Type getType() {
        return type;
    }
}
