package com.vallera.branovan.android.sdk.model;

/**
 * An invite sent by the consumer.
 */
public interface Invite {

    /**
     * Gets the token of the invite.
     * @return the invite token
     */
    String getInviteToken();

    /**
     * Gets the name of the invited person.
     * @return the name
     */
    String getName();

    /**
     * Gets the status of the invite, such as "Accepted".
     * @return the status
     */
    String getStatus();
}
