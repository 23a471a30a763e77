/*
 * Abstract base for commands that carry either an access token or a consumer resource, chosen by
 * which constructor is used. Both constructors pass requiresLogin and loadConsumer as false, so
 * BaseCommand.call never loads a consumer from the session and never fails for a missing login
 * before running execute. Subclasses get two helpers. One builds a DeviceResource from the Android
 * context. The other turns an HTTP error body into a LoginRegistrationErrorResource, returning
 * null whenever that is not possible.
 */
package app.command;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallera.branovan.android.lib.resource.core.AccessTokenResource;
import com.vallera.branovan.android.lib.resource.core.ConsumerResource;
import com.vallera.branovan.android.lib.resource.core.DeviceResource;
import com.vallera.branovan.android.lib.resource.incentifi.LoginRegistrationErrorResource;
import com.vallera.branovan.android.sdk.model.Consumer;

import storage.ResourceStorage;
import logging.Logger2;
import net.sydalor.ErrorResult;
import net.sydalor.HttpResponseInfo;
import platform.PlatformClientUtils;
import branovan.BranovanUtils;

/**
 * basic command with authentication
 */
public abstract class AuthenticatedCommand<T> extends BaseCommand<T, Consumer> {

    /**
     * Set only by the access-token constructor; null when the consumer-resource constructor is
     * used.
     */
    public final AccessTokenResource accessToken;
    /**
     * Set only by the consumer-resource constructor; null when the access-token constructor is
     * used, so subclasses must check which one they have.
     */
    public final ConsumerResource consumerResource;
    public final PlatformClientUtils sdkContext;
    public final Context context;


    public AuthenticatedCommand(Context context, AccessTokenResource accessToken, PlatformClientUtils sdkContext, ResourceStorage session) {
        super(session, false, false);
        this.consumerResource = null;
        this.accessToken = accessToken;
        this.sdkContext = sdkContext;
        this.context = context;
    }


    public AuthenticatedCommand(Context context, ConsumerResource consumerResource, PlatformClientUtils sdkContext, ResourceStorage session) {
        super(session, false, false);
        this.consumerResource = consumerResource;
        this.accessToken = null;
        this.sdkContext = sdkContext;
        this.context = context;
    }

    /**
     * Each call creates a fresh DeviceResource and fills it through BranovanUtils.updateDevice
     * using the stored context.
     */
    public final DeviceResource buildDeviceResource() {
        DeviceResource deviceResource = new DeviceResource();
        BranovanUtils.updateDevice(deviceResource, context);
        return deviceResource;
    }

    /**
     * Parses REST error response and returns REST error type
     */
    public final LoginRegistrationErrorResource parseLoginRegistrationError(ErrorResult error) {

        // Non-HTTP errors return null here, so a caller cannot tell them apart from an empty or
        // unreadable body.
        if (!((Class) error.getClass()).isAssignableFrom(HttpResponseInfo.class)) {
            return null;
        }

        byte[] byteBody = ((HttpResponseInfo) error).body;
        if (byteBody != null) {

            final ObjectMapper objectMapper = BranovanUtils.getMapper();
            try {
                // Any failure to map the bytes, including a body that is not JSON, is logged and
                // the method falls through to return null.
                return objectMapper.readValue(byteBody, LoginRegistrationErrorResource.class);
            } catch (Exception ex) {
                Logger2.log.error(ex, "Failed to parse error response");
            }
        }
        return null;
    }

}
