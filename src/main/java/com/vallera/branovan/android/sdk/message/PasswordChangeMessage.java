package com.vallera.branovan.android.sdk.message;

/**
 * Reports the outcome of a password reset request or of its completion.
 */
public class PasswordChangeMessage extends BaseMessage {
    final private PasswordChangeMessage.Type type;

    public PasswordChangeMessage(PasswordChangeMessage.Type type) {
        this.type = type;
    }

    @Override
    public String toString(){
        return "PasswordChangeMessage type: " + type;
    }

    public enum Type {
        SUCCESS,
        FAILED,
    }

    public PasswordChangeMessage.Type getType() {
        return type;
    }
}
