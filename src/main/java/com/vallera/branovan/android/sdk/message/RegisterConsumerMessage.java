/*
 * Holds a registration result whose fields are final: the constructor fixes an outcome type and a
 * consumer, and the getters hand them back unchanged. One success constant stands beside five
 * failure constants that each name a cause.
 */
package com.vallera.branovan.android.sdk.message;

import com.vallera.branovan.android.sdk.model.Consumer;

/**
 * Reports a consumer registration outcome. On success it carries the registered consumer.
 */
public class RegisterConsumerMessage extends BaseMessage {
    final private RegisterConsumerMessage.Type type;
    final private Consumer consumer;

    public RegisterConsumerMessage(RegisterConsumerMessage.Type type, Consumer consumer) {
        this.type = type;
        this.consumer = consumer;
    }

    @Override
    public String toString(){
        // Only the type is printed; the consumer is left out of the string.
        return "RegisterConsumerMessage type: " + type;
    }

    public Consumer getConsumer() {
        return consumer;
    }

    public enum Type {
        SUCCESS,
        FAILED,
        FAILED_USER_EXISTS,
        FAILED_DEVICE_OWNERSHIP_CHANGE_NOT_ALLOWED,
        FAILED_INVALID_PROMOTION_CODE,
        FAILED_NO_CONNECTION,
    }

    public RegisterConsumerMessage.Type getType() {
        return type;
    }
}
