/*
 * Sends one of two password requests to the Branovan server; which one is fixed by the constructor
 * that was used. Mode 1 posts a PasswordResetResource for the email to the passwordreset request
 * endpoint. Mode 2 posts a PasswordChangeResource carrying the old and new passwords to the update
 * endpoint. execute sends SUCCESS as soon as the request call returns, without reading any
 * response. onBranovanError sends FAILED with the first parsed error text, and sendFailure sends
 * plain FAILED.
 */
package app.command;

import com.vallera.branovan.android.lib.BranovanSdkImpl;
import com.vallera.branovan.android.lib.resource.core.PasswordChangeResource;
import com.vallera.branovan.android.lib.resource.core.PasswordResetResource;
import com.vallera.branovan.android.sdk.BranovanSdkConfiguration;
import com.vallera.branovan.android.sdk.message.PasswordChangeMessage;

import java.util.ArrayList;

import storage.ResourceStorage;
import logging.Logger2;
import api.ApiClient;
import network.request.RequestInterceptor;
import net.sydalor.ErrorResult;
import platform.PlatformClientUtils;

public final class PasswordChangeTask extends BaseCommand {

    public PlatformClientUtils client;
    /**
     * execute only tests for 1, so any other value takes the update branch.
     */
    public int mode = 1;    // 1- send link, 2- send the changed password
    public String email;
    public String oldPassword;
    public String newPassword;


    /**
     * In this mode oldPassword and newPassword stay null; the reset branch never reads them.
     */
    public PasswordChangeTask(ResourceStorage session, PlatformClientUtils client, String email) {
        super(session, false, false);
        this.client = client;
        this.mode = 1;
        this.email = email;
    }

    /**
     * Sets mode 2, so execute sends the old and new passwords to the update endpoint.
     */
    public PasswordChangeTask(ResourceStorage session, PlatformClientUtils client, String email, String oldPassword, String newPassword) {
        super(session, false, false);
        this.client = client;
        this.mode = 2;
        this.email = email;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }


    @Override
    public final Object execute() throws Exception {

        // Both branches build the URI from the configured server URL and pass the channel key both
        // inside the resource and as the trailing request argument.
        if (mode == 1) {
            PlatformClientUtils client = this.client;
            PasswordResetResource resource = new PasswordResetResource(email,
                    ((BranovanSdkConfiguration) client.configuration).getChannelKey());
            Logger2.FOREST.log("password change get link");
            StringBuilder builder = new StringBuilder();
            String uri = builder.append(((BranovanSdkConfiguration) client.configuration).getServerUrl())
                    .append("core/passwordreset/request").toString();
            Logger2.FOREST.log("Using uri:%s", uri);
            // The consumer held by BaseCommand goes to the interceptor together with the resource.
            // The parser argument is null, so nothing from the reply is parsed; the call is made
            // only for whether it completes.
            RequestInterceptor request = new RequestInterceptor<>(this.consumer,
                    ((BranovanSdkConfiguration) client.configuration).getChannelKey(), resource,
                    ((BranovanSdkConfiguration) client.configuration).getWhitelabelVersion(),
                    client.locationProvider.getLocation());
            ((ApiClient) client.apiClient).request(uri, 2, request, null,
                    ((BranovanSdkConfiguration) client.configuration).getChannelKey());
        } else {
            PlatformClientUtils client = this.client;
            PasswordChangeResource resource = new PasswordChangeResource(email,
                    ((BranovanSdkConfiguration) client.configuration).getChannelKey(), oldPassword, newPassword);
            Logger2.FOREST.log("password change with password");
            StringBuilder builder = new StringBuilder();
            String uri = builder.append(((BranovanSdkConfiguration) client.configuration).getServerUrl())
                    .append("core/passwordreset/update").toString();
            Logger2.FOREST.log("Using uri:%s", uri);
            // Same request shape as the reset branch, but the payload also carries the old and new
            // passwords.
            RequestInterceptor request = new RequestInterceptor<>(this.consumer,
                    ((BranovanSdkConfiguration) client.configuration).getChannelKey(), resource,
                    ((BranovanSdkConfiguration) client.configuration).getWhitelabelVersion(),
                    client.locationProvider.getLocation());
            ((ApiClient) client.apiClient).request(uri, 2, request, null,
                    ((BranovanSdkConfiguration) client.configuration).getChannelKey());
        }


        // SUCCESS in either mode only means the request call returned without throwing; no
        // response content is checked.
        PasswordChangeMessage messageData = new PasswordChangeMessage(
                PasswordChangeMessage.Type.SUCCESS);

        this.sendMessage(messageData);
        // Returns null in both modes, so callers get no result object.
        return null;
    }

    @Override
    public final void sendFailure() {
        PasswordChangeMessage messageData = new PasswordChangeMessage(
                PasswordChangeMessage.Type.FAILED);

        this.sendMessage(messageData);
    }


    @Override
    public final void onBranovanError(ErrorResult errorResult) {
        Logger2.FOREST.log("Exception response info:" + errorResult);
        PasswordChangeMessage messageData = new PasswordChangeMessage(
                PasswordChangeMessage.Type.FAILED);
        // Only the first entry's message is copied into the FAILED message; an empty list leaves
        // errorMessage unset.
        ArrayList<ErrorInfo> errors = (ArrayList<ErrorInfo>) this.parseErrors(errorResult);

        if (errors.size() != 0) {
            messageData.errorMessage = errors.get(0).message;
        }
        this.sendMessage(messageData);
    }


}
