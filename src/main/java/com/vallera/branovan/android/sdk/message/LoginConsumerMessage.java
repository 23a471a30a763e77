/*
 * Immutable result of either loginConsumer overload. It holds the outcome type and the consumer,
 * set once by the constructor.
 */
package com.vallera.branovan.android.sdk.message;

import com.vallera.branovan.android.sdk.model.Consumer;

/**
 * Reports a consumer login outcome. On success it carries the logged in consumer.
 */
public class LoginConsumerMessage extends BaseMessage {
    final private LoginConsumerMessage.Type type;
    final private Consumer consumer;

    public LoginConsumerMessage(LoginConsumerMessage.Type type, Consumer consumer) {
        this.type = type;
        this.consumer = consumer;
    }

    @Override
    public String toString(){
        return "LoginConsumerMessage type: " + type;
    }

    public Consumer getConsumer() {
        return consumer;
    }

    /**
     * One enum serves both login overloads. It names an invalid-credentials failure, an
     * invalid-access-token failure, a refused device ownership change and no connection, besides
     * plain FAILED.
     */
    public enum Type {
        SUCCESS,
        FAILED,
        FAILED_INVALID_CREDENTIALS,
        FAILED_DEVICE_OWNERSHIP_CHANGE_NOT_ALLOWED,
        FAILED_INVALID_ACCESS_TOKEN,
        FAILED_NO_CONNECTION,
    }

    public LoginConsumerMessage.Type getType() {
        return type;
    }
}
