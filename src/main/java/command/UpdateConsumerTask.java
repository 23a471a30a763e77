/*
 * Runs one consumer update as a command. execute first checks that a consumer is stored, then
 * fills gaps in the consumer handed to the constructor, sends both to the server and saves the
 * answer. It reports SUCCESS only once that save succeeds. A missing stored consumer or a failed
 * save sends FAILED and returns null, and a server error reaches the listener as FAILED with the
 * error attached.
 */
package command;

import android.content.Context;

import com.vallera.branovan.android.lib.resource.core.ConsumerResource;
import com.vallera.branovan.android.sdk.message.UpdateConsumerMessage;
import com.vallera.branovan.android.sdk.model.Consumer;

import app.command.AuthenticatedCommand;
import logging.Logger2;
import net.sydalor.ErrorResult;
import platform.PlatformClientUtils;
import storage.ResourceStorage;

/**
 * Sends the changed consumer data to the server and stores the consumer it returns. Credentials
 * and device the given consumer lacks are taken from the stored consumer, so a consumer must be
 * logged in.
 */
public final class UpdateConsumerTask extends AuthenticatedCommand<UpdateConsumerMessage> {

    public UpdateConsumerTask(Context context, ConsumerResource consumer, PlatformClientUtils sdkContext,
                              ResourceStorage session) {
        super(context, consumer, sdkContext, session);
    }

    @Override
    public final Consumer execute() throws Exception {
        ConsumerResource stored = session.getConsumer();
        if (stored == null) {
            Logger2.log.debug("Consumer not logged in, cannot update");
            sendFailure();
            return null;
        }
        // Each field is copied only when null, so a value already set on the given consumer wins
        // over the stored one. The given object itself is changed before the server call.
        if (consumerResource.getUserName() == null) {
            consumerResource.setUserName(stored.getUserName());
        }
        if (consumerResource.getPassword() == null) {
            consumerResource.setPassword(stored.getPassword());
        }
        if (consumerResource.getDevice() == null) {
            consumerResource.setDevice(stored.getDevice());
        }

        ConsumerResource updated = sdkContext.updateConsumer(stored, consumerResource);
        // By this point the server has taken the update, yet a false save still reports FAILED and
        // returns null.
        if (!session.saveConsumer(updated)) {
            Logger2.log.warn("Could not save updated consumer");
            sendFailure();
            return null;
        }
        sendMessage(new UpdateConsumerMessage(UpdateConsumerMessage.Type.SUCCESS));
        return updated;
    }

    @Override
    public final void sendFailure() {
        sendMessage(new UpdateConsumerMessage(UpdateConsumerMessage.Type.FAILED));
    }

    @Override
    public final void onBranovanError(ErrorResult errorResult) {
        sendErrorMessage(new UpdateConsumerMessage(UpdateConsumerMessage.Type.FAILED), errorResult);
    }
}
