/*
 * Registers a new consumer with the server and keeps the result locally. execute delegates to
 * registerConsumer: it makes sure the consumer has a prepared device, posts the consumer to the
 * channel's consumer endpoint, saves the returned consumer in storage and sends a
 * RegisterConsumerMessage with SUCCESS or FAILED. Failures are reported through the overridden
 * base-command hooks. The error hook picks a specific failure type from the HTTP status and
 * attaches the first parsed error message; the others report no connection or a generic failure.
 * The consumer, platform client and storage passed to the constructor are read through the
 * superclass fields consumerResource, sdkContext and session.
 */
package app.command;

import android.content.Context;

import com.vallera.branovan.android.lib.resource.core.ConsumerResource;
import com.vallera.branovan.android.lib.resource.core.ConsumerResourceWrapper;
import com.vallera.branovan.android.lib.resource.core.DeviceResource;
import com.vallera.branovan.android.lib.resource.incentifi.LoginRegistrationErrorResource;
import com.vallera.branovan.android.sdk.BranovanSdkConfiguration;
import com.vallera.branovan.android.sdk.message.RegisterConsumerMessage;

import api.ApiClient;
import device.DeviceUtils;
import logging.Logger2;
import network.request.RequestInterceptor;
import net.sydalor.ErrorResult;
import net.sydalor.HttpResponseInfo;
import net.sydalor.ResponseParser;
import platform.PlatformClientUtils;
import storage.ResourceStorage;

import java.util.ArrayList;
import java.util.Map;

/**
 * Command for registering a consumer
 */
public final class RegisterConsumerTask extends AuthenticatedCommand {
    @Override
    public final Object execute() throws Exception {
        // Returns the consumer that was saved, or null when saving it locally failed; exceptions
        // from the request are not caught here.
        return registerConsumer();
    }

    @Override
    public final void onBranovanError(ErrorResult errorResult) {
        // FAILED is the default. Only ordinal 25 can replace it, and any ordinal outside 16, 17,
        // 19, 20 and 25 also keeps it but is logged as unhandled.
        RegisterConsumerMessage.Type messageType = RegisterConsumerMessage.Type.FAILED;

        // status code ordinals 16, 17, 19 and 20 keep the generic failure type
        int ordinal = ((HttpResponseInfo) errorResult).statusCode.ordinal();
        if (ordinal != 16 && ordinal != 17 && ordinal != 19 && ordinal != 20) {
            if (ordinal != 25) {
                Logger2.LOG.log("Unhandled status code type");
            } else {
                // For ordinal 25 the error body is parsed for an errors map and its keys are
                // checked in order, so a map holding both "10" and "50" yields the
                // device-ownership type.
                LoginRegistrationErrorResource resource = parseLoginRegistrationError(errorResult);
                if (resource != null) {
                    Map<?, ?> errors = resource.getErrors();
                    if (errors.containsKey("10")) {
                        messageType = RegisterConsumerMessage.Type.FAILED_DEVICE_OWNERSHIP_CHANGE_NOT_ALLOWED;
                    } else if (errors.containsKey("50")) {
                        messageType = RegisterConsumerMessage.Type.FAILED_INVALID_PROMOTION_CODE;
                    } else {
                        // Any other keys, or an empty map, end up as FAILED_USER_EXISTS once the
                        // map is logged.
                        Logger2.LOG.log("Cannot see recognized error code in errors map, falling back to standard error, map:" + errors);
                        messageType = RegisterConsumerMessage.Type.FAILED_USER_EXISTS;
                    }
                } else {
                    Logger2.LOG.warn("Response resource failed parsing or no errors element!");
                    // fall back to the user exists failure
                    messageType = RegisterConsumerMessage.Type.FAILED_USER_EXISTS;
                }
            }
        }

        // The message carries no consumer, and the error text below is added whatever type was
        // chosen.
        RegisterConsumerMessage messageUpdate = new RegisterConsumerMessage(messageType, null);
        ArrayList errors = (ArrayList) parseErrors(errorResult);
        // Only the first parsed error's message is shown; with an empty list errorMessage stays
        // unset.
        if (errors.size() != 0) {
            messageUpdate.errorMessage = ((ErrorInfo) errors.get(0)).message;
        }

        sendMessage(messageUpdate);
    }

    @Override
    public final void onConnectionFailure() {
        sendMessage(new RegisterConsumerMessage(RegisterConsumerMessage.Type.FAILED_NO_CONNECTION, null));
    }

    @Override
    public final void sendFailure() {
        sendMessage(new RegisterConsumerMessage(RegisterConsumerMessage.Type.FAILED, null));
    }

    /**
     * Command wrapper for registering new consumer...
     *
     * @param context   Activity/Application context...
     * @param consumer  Preset user data
     * @param sdkContext Platform client used for the registration call
     * @param session Database connection handler
     */
    public RegisterConsumerTask(Context context, ConsumerResource consumer, PlatformClientUtils sdkContext, ResourceStorage session) {
        super(context, consumer, sdkContext, session);
    }

    /**
     * Sends the result message itself, so callers of execute only get the consumer or null back.
     */
    private ConsumerResource registerConsumer() throws Exception {
        // A stored temporary device takes precedence over any device already on the consumer. A
        // new device is built only when neither exists, and each new device is prepared before it
        // is attached.
        DeviceResource tempDevice = ((ResourceStorage) session).getTempDevice();
        Logger2.LOG.log("Temp consumer device exists");
        if (tempDevice != null) {
            // prepare device
            DeviceUtils.prepareDevice(tempDevice);

            // set new consumer device
            consumerResource.setDevice(tempDevice);
        } else if (consumerResource.getDevice() == null){
            // no device yet, build one
            DeviceResource device = buildDeviceResource();
            DeviceUtils.prepareDevice(device);
            consumerResource.setDevice(device);
        }

        Logger2.LOG.log("Registering in user...");
        Logger2.LOG.log(consumerResource.toString());
        Logger2.LOG.log(((BranovanSdkConfiguration) sdkContext.configuration).getChannelKey());
        StringBuilder builder = new StringBuilder();
        // The {channelkey} placeholder stays in the string, and the channel key is passed
        // separately as the request's last argument.
        String uri = builder.append(sdkContext.configuration.getServerUrl())
                .append("core/channel/{channelkey}/consumer/").toString();
        Logger2.LOG.log("Using uri:%s", uri);
        Logger2.LOG.log("Using device:%s", consumerResource.getDevice());
        // The request body is the local consumer, sent with the whitelabel version and the current
        // location. The parsed ConsumerResourceWrapper is unwrapped to the consumer the server
        // returned.
        ConsumerResource inConsumer = ((ConsumerResourceWrapper) ((ApiClient) sdkContext.apiClient)
                .request(uri, 2,
                        new RequestInterceptor<>(null, null, consumerResource,
                                ((BranovanSdkConfiguration) sdkContext.configuration).getWhitelabelVersion(),
                                sdkContext.locationProvider.getLocation()),
                        new ResponseParser<>(ConsumerResourceWrapper.class),
                        ((BranovanSdkConfiguration) sdkContext.configuration).getChannelKey()).getResource()).getConsumer();

        // When the returned consumer has no user name, the local one is copied in. The password is
        // copied unconditionally, so the stored consumer holds the locally entered password.
        if (inConsumer.getUserName() == null) {
            inConsumer.setUserName(consumerResource.getUserName());
        }
        inConsumer.setPassword(consumerResource.getPassword());

        Logger2.LOG.log("Got device:%s", inConsumer.getDevice());
        Logger2.LOG.log("Got user:" + inConsumer + " with username:" + inConsumer.getUserName());

        // save the registered consumer
        if (((ResourceStorage) session).saveConsumer(inConsumer)) {
            Logger2.LOG.log("User saved successfully");
        } else {
            Logger2.LOG.warn("Could not save user in the database!");
            // A failed local save is treated as a failed registration: FAILED is sent and null
            // returned, even though the server accepted the request.
            inConsumer = null;
        }

        RegisterConsumerMessage registerMessage;
        if (inConsumer != null) {
            Logger2.LOG.log("Sending message login done");
            registerMessage = new RegisterConsumerMessage(RegisterConsumerMessage.Type.SUCCESS, inConsumer);
        } else {
            registerMessage = new RegisterConsumerMessage(RegisterConsumerMessage.Type.FAILED, null);
            Logger2.LOG.log("Sending message login result:" + RegisterConsumerMessage.Type.FAILED);
        }

        sendMessage(registerMessage);

        return inConsumer;
    }
}
