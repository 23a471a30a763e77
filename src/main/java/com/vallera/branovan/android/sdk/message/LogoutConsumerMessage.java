/*
 * Carries the outcome of a consumer logout as a Type fixed at construction.
 */
package com.vallera.branovan.android.sdk.message;


public class LogoutConsumerMessage extends BaseMessage {
    final private LogoutConsumerMessage.Type type;

    public LogoutConsumerMessage(LogoutConsumerMessage.Type type) {
        this.type = type;
    }

    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder();
        builder.append(LogoutConsumerMessage.class.getSimpleName()).append(" type: ");
        // Gives text such as "LogoutConsumerMessage type: SUCCESS".
        return builder.append(type).toString();
    }

    /**
     * Only two outcomes; unlike the other messages there is no connection-failure case.
     */
    public enum Type {
        SUCCESS,
        FAILED,
    }

    public LogoutConsumerMessage.Type getType() {
        return type;
    }
}
