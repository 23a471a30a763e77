/*
 * Holds a single outcome type, set once by the constructor and read back through getType.
 */
package com.vallera.branovan.android.sdk.message;

/**
 * Reports the outcome of a consumer image upload.
 */
public class UploadFileMessage extends BaseMessage {
    final private UploadFileMessage.Type type;

    public UploadFileMessage(UploadFileMessage.Type type) {
        this.type = type;
    }

    @Override
    public String toString(){
        // Prints the type, for example "UploadFileMessage type: FAILED".
        return "UploadFileMessage type: " + type;
    }

    public enum Type {
        SUCCESS,
        FAILED,
    }

    public UploadFileMessage.Type getType() {
        return type;
    }
}
