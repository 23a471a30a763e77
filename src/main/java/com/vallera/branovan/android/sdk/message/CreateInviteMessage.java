/*
 * Immutable result of createInvite. It holds the outcome, the invitee name and the invite, all set
 * once by the constructor.
 */
package com.vallera.branovan.android.sdk.message;

import com.vallera.branovan.android.sdk.model.Invite;

/**
 * Reports the outcome of an invite creation: the invitee name and, on success, the created invite.
 */
public class CreateInviteMessage extends BaseMessage {
    final private CreateInviteMessage.Type type;
    /**
     * Kept as its own field, apart from invite, so the name can be read whether or not an invite
     * object is present.
     */
    final private String name;
    final private Invite invite;

    public CreateInviteMessage(CreateInviteMessage.Type type, String name, Invite invite) {
        this.type = type;
        this.name = name;
        this.invite = invite;
    }

    @Override
    public String toString(){
        return "CreateInviteMessage type: " + type;
    }

    public String getName() {
        return name;
    }

    public Invite getInvite() {
        return invite;
    }

    /**
     * Only two outcomes, with no separate no-connection case.
     */
    public enum Type {
        SUCCESS,
        FAILED,
    }

    public CreateInviteMessage.Type getType() {
        return type;
    }
}
