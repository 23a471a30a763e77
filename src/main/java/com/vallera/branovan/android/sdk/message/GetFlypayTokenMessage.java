/*
 * Immutable result of getFlypayToken. It holds the outcome type and the token resource, both set
 * by the constructor.
 */
package com.vallera.branovan.android.sdk.message;

import com.vallera.branovan.android.lib.resource.core.FlypayTokenResource;

/**
 * Reports the outcome of a Flypay token request. Only SUCCESS carries the token.
 */
public class GetFlypayTokenMessage extends BaseMessage {
    final private GetFlypayTokenMessage.Type type;
    final private FlypayTokenResource token;

    public GetFlypayTokenMessage(GetFlypayTokenMessage.Type type, FlypayTokenResource token) {
        this.type = type;
        this.token = token;
    }

    @Override
    public String toString(){
        return "GetFlypayTokenMessage type: " + type;
    }

    /**
     * The token is a library resource class, not an sdk.model interface, unlike the payloads of
     * most other messages.
     */
    public FlypayTokenResource getToken() {
        return token;
    }

    public enum Type {
        SUCCESS,
        FAILED,
        /**
         * Kept apart from FAILED so a listener can tell a missing connection from other failures.
         */
        FAILED_NO_CONNECTION,
    }

    public GetFlypayTokenMessage.Type getType() {
        return type;
    }
}
