/*
 * Pairs two values fixed by the constructor: whether the step succeeded, and which verification
 * kind it answers. A listener can use the kind to tell an email or phone send from completion with
 * a token.
 */
package com.vallera.branovan.android.sdk.message;

import com.vallera.branovan.android.sdk.model.ConsumerVerification;

/**
 * Reports the outcome of a consumer verification step together with the kind of verification.
 */
public class VerifyConsumerMessage extends BaseMessage {
    final private VerifyConsumerMessage.Type type;
    final private ConsumerVerification.Type verificationType;

    public VerifyConsumerMessage(VerifyConsumerMessage.Type type, ConsumerVerification.Type verificationType) {
        this.type = type;
        this.verificationType = verificationType;
    }

    @Override
    public String toString(){
        // The verification kind is not printed; read it through getVerificationType.
        return "VerifyConsumerMessage type: " + type;
    }

    public ConsumerVerification.Type getVerificationType() {
        return verificationType;
    }

    public enum Type {
        SUCCESS,
        FAILED,
    }

    public VerifyConsumerMessage.Type getType() {
        return type;
    }
}
