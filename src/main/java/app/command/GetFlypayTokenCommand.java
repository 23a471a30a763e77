/*
 * Fetches an auth token from the server and reports it as a message. execute issues a GET to the
 * core auth endpoint with a refresh flag derived from the requested token type. A successful reply
 * with a body is sent as SUCCESS; anything else goes through sendFailure. Connection failures and
 * server error results are reported with their own message types, each with a null token.
 */
package app.command;

import com.vallera.branovan.android.lib.resource.core.FlypayTokenResource;
import com.vallera.branovan.android.sdk.BranovanSdk;
import com.vallera.branovan.android.sdk.BranovanSdkConfiguration;
import com.vallera.branovan.android.sdk.message.GetFlypayTokenMessage;

import storage.ResourceStorage;
import platform.PlatformClientUtils;
import logging.Logger2;
import net.sydalor.Response;
import net.sydalor.HttpResponseInfo;
import net.sydalor.ErrorResult;

public final class GetFlypayTokenCommand extends BaseCommand {

    public PlatformClientUtils client;
    /**
     * Selects the refresh query value: CLIENT maps to "true", and every other type, including
     * null, maps to "false".
     */
    public BranovanSdk.FlypayTokenType tokenType;

    public GetFlypayTokenCommand(ResourceStorage databaseHandler, PlatformClientUtils client, BranovanSdk.FlypayTokenType type) {
        super(databaseHandler, false, true);
        this.client = client;
        this.tokenType = type;
    }

    @Override
    public final Object execute() throws Exception {

        Logger2.log.debug("Executing GetFlypayTokenCommand");

        BranovanSdkConfiguration configuration = (BranovanSdkConfiguration) client.configuration;
        String url = configuration.getServerUrl() +
                "core/flypay/auth?refresh={refresh}";
        // The trailing string is passed for the {refresh} placeholder; for example, a CLIENT type
        // requests auth?refresh=true.
        Response result = client.get(url, configuration.getChannelKey(), consumer, FlypayTokenResource.class,
                tokenType == BranovanSdk.FlypayTokenType.CLIENT ? "true" : "false");

        FlypayTokenResource token = null;
        // An unsuccessful status leaves token null even if the reply carried a body, so the
        // failure branch below runs.
        if(((HttpResponseInfo) result.getResponseInfo()).isSuccessful())
            token = (FlypayTokenResource) result.getResource();

        if (token != null) {
            sendMessage(new GetFlypayTokenMessage(GetFlypayTokenMessage.Type.SUCCESS, token));
        }
        else {
            Logger2.log.debug("Check beacon failed!");
            sendFailure();
        }
        // Returns null on failure, after the FAILED message has already been sent.
        return token;
    }

    @Override
    public final void sendFailure() {
        sendMessage(new GetFlypayTokenMessage(GetFlypayTokenMessage.Type.FAILED, null));
    }

    @Override
    public final void onConnectionFailure() {
        sendMessage(new GetFlypayTokenMessage(GetFlypayTokenMessage.Type.FAILED_NO_CONNECTION, null));
    }

    @Override
    public final void onBranovanError(ErrorResult result) {
        // Server errors are reported as plain FAILED with no token; the error result itself is not
        // forwarded with the message.
        sendMessage(new GetFlypayTokenMessage(GetFlypayTokenMessage.Type.FAILED, null));
    }
}
