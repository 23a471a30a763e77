/*
 * Sends the bytes given to the constructor as the consumer's image in one call from execute, then
 * reports SUCCESS and returns true. sendFailure and onBranovanError both send the FAILED type, and
 * the latter attaches the error.
 */
package command;

import com.vallera.branovan.android.sdk.message.UploadFileMessage;

import java.util.Collections;
import java.util.Map;

import app.command.BaseCommand;
import logging.Logger2;
import net.sydalor.ErrorResult;
import network.request.RequestInterceptor;
import platform.PlatformClientUtils;
import storage.ResourceStorage;

/**
 * Uploads the logged-in consumer's image. The body is {"image": the PNG bytes}, which JSON carries
 * as base64 text.
 */
public final class UploadFileTask extends BaseCommand<UploadFileMessage, Boolean> {

    public final PlatformClientUtils sdkContext;
    public final byte[] data;

    public UploadFileTask(ResourceStorage session, PlatformClientUtils sdkContext, byte[] data) {
        super(session, true, true);
        this.sdkContext = sdkContext;
        this.data = data;
    }

    @Override
    public final Boolean execute() throws Exception {
        // The path keeps {channelKey} as a literal segment. The channel key goes into the request
        // and is also passed as the last argument of exchange, which the verification call leaves
        // out.
        String uri = sdkContext.configuration.getServerUrl() + "core/channel/{channelKey}/consumer/image";
        // data must not be null, since its length is read here before any request is built.
        Logger2.log.debug("Uploading %s bytes to %s", data.length, uri);
        Map<String, byte[]> body = Collections.singletonMap("image", data);
        RequestInterceptor request = new RequestInterceptor<>(consumer, sdkContext.configuration.getChannelKey(), body,
                sdkContext.configuration.getWhitelabelVersion(), sdkContext.locationProvider.getLocation());
        sdkContext.exchange(uri, 2, request, null, sdkContext.configuration.getChannelKey());
        sendMessage(new UploadFileMessage(UploadFileMessage.Type.SUCCESS));
        return Boolean.TRUE;
    }

    @Override
    public final void sendFailure() {
        sendMessage(new UploadFileMessage(UploadFileMessage.Type.FAILED));
    }

    @Override
    public final void onBranovanError(ErrorResult errorResult) {
        sendErrorMessage(new UploadFileMessage(UploadFileMessage.Type.FAILED), errorResult);
    }
}
