/*
 * Creates an invite for a user name through the channel's invite endpoint and reports a
 * CreateInviteMessage. A logged-in consumer is required, so without one only FAILED is sent. The
 * request posts a one-entry body holding the name and parses the reply as an InviteResource. A
 * missing resource gives a plain FAILED. A thrown error with an HTTP status gives FAILED carrying
 * the first parsed server error text.
 */
package app.command;

import com.vallera.branovan.android.lib.resource.core.InviteResource;
import com.vallera.branovan.android.sdk.BranovanSdkConfiguration;
import com.vallera.branovan.android.sdk.message.CreateInviteMessage;

import storage.ResourceStorage;
import logging.Logger2;
import net.sydalor.ErrorResult;
import net.sydalor.ResponseParser;
import api.ApiClient;
import network.request.RequestInterceptor;
import platform.PlatformClientUtils;

import java.util.Collections;
import java.util.Map;

/**
 * Creates an invite for a user name
 */
public final class CreateInviteCommand extends BaseCommand {

    public final PlatformClientUtils sdkContext;
    public final String userName;

    public CreateInviteCommand(ResourceStorage session, PlatformClientUtils sdkContext, String inviteUserName) {
        super(session, true, true);
        this.sdkContext = sdkContext;
        this.userName = inviteUserName;

    }

    @Override
    public final Object execute() throws Exception {

        Logger2.log.debug("Invite creation for user with name %s", userName);
        String uri = ((BranovanSdkConfiguration) sdkContext.configuration).getServerUrl() +
                "search/{channelKey}/invite";
        Logger2.log.debug("Using uri:%s", uri);
        // Single-entry map under the key "name"; the map is immutable.
        Map<String, String> body = Collections.singletonMap("name", userName);
        ResponseParser parser = new ResponseParser<>(InviteResource.class);
        // The interceptor carries the consumer, channel key, body, whitelabel version and current
        // location for the request.
        RequestInterceptor request = new RequestInterceptor<>(consumer,
                ((BranovanSdkConfiguration) sdkContext.configuration).getChannelKey(), body,
                ((BranovanSdkConfiguration) sdkContext.configuration).getWhitelabelVersion(),
                sdkContext.locationProvider.getLocation());
        // The channel key passed last is the value for the {channelKey} placeholder in the uri.
        InviteResource result = (InviteResource) ((ApiClient) sdkContext.apiClient)
                .request(uri, 2, request, parser, ((BranovanSdkConfiguration) sdkContext.configuration).getChannelKey())
                .getResource();
        // A missing resource gives a plain FAILED. A thrown error with a status code goes through
        // onBranovanError instead.
        boolean success = (result != null);

        if (success) {
            sendMessage(new CreateInviteMessage(CreateInviteMessage.Type.SUCCESS, userName, result));
        } else {
            sendFailure();
        }
        return success;
    }

    @Override
    public final void sendFailure() {
        sendMessage(new CreateInviteMessage(CreateInviteMessage.Type.FAILED, userName, null));
    }

    @Override
    public final void onBranovanError(ErrorResult responseInfo) {
        // The first error parsed from the response body becomes the message's errorMessage; a body
        // with no parsable errors leaves it unset.
        sendErrorMessage(new CreateInviteMessage(CreateInviteMessage.Type.FAILED, userName, null), responseInfo);
    }
}
