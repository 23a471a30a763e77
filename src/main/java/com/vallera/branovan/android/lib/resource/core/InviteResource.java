package com.vallera.branovan.android.lib.resource.core;

import com.vallera.branovan.android.sdk.model.Invite;

/**
 * An invite sent by the consumer, as created by the server and stored under "invites".
 */
public class InviteResource implements Invite {

	private String inviteToken;
	private String name;
	private String status;

	@Override
	public String getInviteToken() {
		return inviteToken;
	}

	public void setInviteToken(String inviteToken) {
		this.inviteToken = inviteToken;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
