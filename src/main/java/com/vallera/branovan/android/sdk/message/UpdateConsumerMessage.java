/*
 * Holds a single outcome type, fixed once in the constructor and read back through getType.
 */
package com.vallera.branovan.android.sdk.message;

/**
 * Reports a consumer update outcome.
 */
public class UpdateConsumerMessage extends BaseMessage {
    final private UpdateConsumerMessage.Type type;

    public UpdateConsumerMessage(UpdateConsumerMessage.Type type) {
        this.type = type;
    }

    @Override
    public String toString(){
        // Prints the type, for example "UpdateConsumerMessage type: SUCCESS".
        return "UpdateConsumerMessage type: " + type;
    }

    public enum Type {
        SUCCESS,
        FAILED,
    }

    public UpdateConsumerMessage.Type getType() {
        return type;
    }
}
