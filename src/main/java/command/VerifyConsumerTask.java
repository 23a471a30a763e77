/*
 * execute and verificationType switch on mode the same way, so the message type always matches the
 * endpoint called. Only 1 and 2 are tested, and any other mode, 0 and 3 alike, takes the complete
 * branch. execute builds a small string map as the body, posts it, then reports SUCCESS and
 * returns true.
 */
package command;

import com.vallera.branovan.android.sdk.message.VerifyConsumerMessage;
import com.vallera.branovan.android.sdk.model.ConsumerVerification;

import java.util.HashMap;
import java.util.Map;

import app.command.BaseCommand;
import logging.Logger2;
import net.sydalor.ErrorResult;
import network.request.RequestInterceptor;
import platform.PlatformClientUtils;
import storage.ResourceStorage;

/**
 * One step of verifying the logged-in consumer: mode 1 sends a code to the email address, mode 2
 * sends one by SMS to the phone number (with its country code), and mode 3 completes the
 * verification with the code received.
 */
public final class VerifyConsumerTask extends BaseCommand<VerifyConsumerMessage, Boolean> {

    public final int mode;
    public final PlatformClientUtils sdkContext;
    public final String value;
    public final String countryCode;

    public VerifyConsumerTask(ResourceStorage session, int mode, PlatformClientUtils sdkContext, String value,
                              String countryCode) {
        super(session, true, true);
        this.mode = mode;
        this.sdkContext = sdkContext;
        this.value = value;
        this.countryCode = countryCode;
    }

    /**
     * For example, mode 2 gives PHONE_NUMBER and mode 7 gives COMPLETE. Failure messages therefore
     * name the step that was asked for, even when mode is out of range.
     */
    public final ConsumerVerification.Type verificationType() {
        switch (mode) {
            case 1:
                return ConsumerVerification.Type.EMAIL;
            case 2:
                return ConsumerVerification.Type.PHONE_NUMBER;
            default:
                return ConsumerVerification.Type.COMPLETE;
        }
    }

    @Override
    public final Boolean execute() throws Exception {
        // Each branch puts only its own keys in the map. countryCode is sent only in mode 2, and
        // value is the email, the phone number or the code depending on mode.
        Map<String, String> body = new HashMap<>();
        String path;
        switch (mode) {
            case 1:
                path = "core/verification/email";
                body.put("email", value);
                break;
            case 2:
                path = "core/verification/sms";
                body.put("phoneNumber", value);
                body.put("countryCode", countryCode);
                break;
            default:
                path = "core/verification/complete";
                body.put("token", value);
                break;
        }
        String uri = sdkContext.configuration.getServerUrl() + path;
        Logger2.log.debug("Verifying consumer, using uri:%s", uri);
        RequestInterceptor request = new RequestInterceptor<>(consumer, sdkContext.configuration.getChannelKey(), body,
                sdkContext.configuration.getWhitelabelVersion(), sdkContext.locationProvider.getLocation());
        sdkContext.exchange(uri, 2, request, null);
        // The server now holds the number sent; stored too, the sync after the verification keeps it.
        if (mode == 2) {
            // The local copy changes only after exchange returns, so a failed SMS request leaves
            // the stored phone number as it was.
            consumer.setPhoneNumber(value);
            session.saveConsumer(consumer);
        }
        // SUCCESS means the request returned without error. For modes 1 and 2 the code itself
        // arrives later by email or SMS.
        sendMessage(new VerifyConsumerMessage(VerifyConsumerMessage.Type.SUCCESS, verificationType()));
        return Boolean.TRUE;
    }

    @Override
    public final void sendFailure() {
        sendMessage(new VerifyConsumerMessage(VerifyConsumerMessage.Type.FAILED, verificationType()));
    }

    @Override
    public final void onBranovanError(ErrorResult errorResult) {
        sendErrorMessage(new VerifyConsumerMessage(VerifyConsumerMessage.Type.FAILED, verificationType()), errorResult);
    }
}
