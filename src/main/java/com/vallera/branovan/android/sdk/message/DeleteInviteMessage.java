/*
 * Immutable result of deleteInvite. It holds the outcome and the invite, both fixed at
 * construction.
 */
package com.vallera.branovan.android.sdk.message;

import com.vallera.branovan.android.sdk.model.Invite;

/**
 * Reports the outcome of an invite deletion together with the invite it concerns.
 */
public class DeleteInviteMessage extends BaseMessage {
    final private DeleteInviteMessage.Type type;
    final private Invite invite;

    public DeleteInviteMessage(DeleteInviteMessage.Type type, Invite invite) {
        this.type = type;
        this.invite = invite;
    }

    @Override
    public String toString(){
        // Only the type is printed; the invite is left out.
        return "DeleteInviteMessage type: " + type;
    }

    public Invite getInvite() {
        return invite;
    }

    /**
     * Only SUCCESS and FAILED; a connection problem has no constant of its own here.
     */
    public enum Type {
        SUCCESS,
        FAILED,
    }

    public DeleteInviteMessage.Type getType() {
        return type;
    }
}
