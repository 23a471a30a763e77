package com.vallera.branovan.android.sdk.message;

/**
 * Common part of the SDK messages: the first error text the server sent, if any, and an extension
 * of the message type, such as a failure caused by SSL.
 */
public class BaseMessage {

    public enum TypeExtension {
        NONE,
        FAILED_SSL,
    }

    public String errorMessage;
    private TypeExtension typeExtension = TypeExtension.NONE;

    public TypeExtension getTypeExtension() {
        return typeExtension;
    }

    public void setTypeExtension(TypeExtension typeExtension) {
        this.typeExtension = typeExtension;
    }
}
