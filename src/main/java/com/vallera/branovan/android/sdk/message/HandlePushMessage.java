/*
 * Immutable result of handlePush. It holds the outcome and the push message it concerns, both
 * fixed at construction.
 */
package com.vallera.branovan.android.sdk.message;

import com.vallera.branovan.android.sdk.model.PushMessage;

/**
 * Reports the outcome of handling a push message together with the push message.
 */
public class HandlePushMessage extends BaseMessage {
    final private HandlePushMessage.Type type;
    final private PushMessage pushMessage;

    public HandlePushMessage(HandlePushMessage.Type type, PushMessage pushMessage) {
        this.type = type;
        this.pushMessage = pushMessage;
    }

    @Override
    public String toString(){
        return "HandlePushMessage type: " + type;
    }

    /**
     * Returns the same PushMessage passed to the constructor, so a listener can tell which push
     * this outcome belongs to.
     */
    public PushMessage getPushMessage() {
        return pushMessage;
    }

    /**
     * Only SUCCESS and FAILED.
     */
    public enum Type {
        SUCCESS,
        FAILED,
    }

    public HandlePushMessage.Type getType() {
        return type;
    }
}
