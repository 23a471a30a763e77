/*
 * Deletes an invite on the server and reports a DeleteInviteMessage. A logged-in consumer is
 * required. The delete request has no body and no response parser. Any return without an exception
 * counts as SUCCESS. A thrown error with an HTTP status gives FAILED with the invite and parsed
 * error text. Other failures give FAILED with a null invite.
 */
package app.command;

import com.vallera.branovan.android.sdk.BranovanSdkConfiguration;
import com.vallera.branovan.android.sdk.message.DeleteInviteMessage;
import com.vallera.branovan.android.sdk.model.Invite;

import storage.ResourceStorage;
import logging.Logger2;
import net.sydalor.ErrorResult;
import api.ApiClient;
import network.request.RequestInterceptor;
import platform.PlatformClientUtils;

/**
 * Deletes an invite
 */
public final class DeleteInviteCommand extends BaseCommand {

    public final Invite invite;
    public final PlatformClientUtils sdkContext;

    public DeleteInviteCommand(ResourceStorage session, PlatformClientUtils sdkContext, Invite invite) {
        // Without a logged-in consumer, call skips execute and sends FAILED with a null invite.
        super(session, true, true);
        this.invite = invite;
        this.sdkContext = sdkContext;
    }

    @Override
    public final Object execute() throws Exception {

        Logger2.log.debug("Delete invite for user with name %s", invite.getName());
        String uri = ((BranovanSdkConfiguration) sdkContext.configuration).getServerUrl() +
                "search/{channelKey}/invite/{inviteId}";
        Logger2.log.debug("Using uri:%s", uri);
        // No body is sent; the channel key and invite token passed after the interceptor follow
        // the order of the uri's two placeholders.
        RequestInterceptor request = new RequestInterceptor<>(consumer,
                ((BranovanSdkConfiguration) sdkContext.configuration).getChannelKey(), null,
                ((BranovanSdkConfiguration) sdkContext.configuration).getWhitelabelVersion(),
                sdkContext.locationProvider.getLocation());
        ((ApiClient) sdkContext.apiClient).request(uri, 4, request, null,
                ((BranovanSdkConfiguration) sdkContext.configuration).getChannelKey(), invite.getInviteToken());

        // The reply is not inspected; reaching this line without an exception is treated as
        // success.
        sendMessage(new DeleteInviteMessage(DeleteInviteMessage.Type.SUCCESS, invite));
        return Boolean.TRUE;
    }


    @Override
    public final void sendFailure() {
        // Sends a null invite, while onBranovanError sends the invite. Receivers of FAILED cannot
        // rely on the invite being present.
        sendMessage(new DeleteInviteMessage(DeleteInviteMessage.Type.FAILED, null));
    }

    @Override
    public final void onBranovanError(ErrorResult responseInfo) {
        // Carries the invite and the first parsed server error, so receivers of this FAILED can
        // identify the invite.
        sendErrorMessage(new DeleteInviteMessage(DeleteInviteMessage.Type.FAILED, invite), responseInfo);
    }
}
