package com.vallera.branovan.android.lib;

import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.message.SyncWithServerMessage;
import com.vallera.branovan.android.sdk.message.UpdateConsumerMessage;
import timber.log.Timber;

/**
 * Holds a successful UpdateConsumerMessage while the follow-up sync runs. The sync result goes to
 * the global listener, and then the held message reaches the caller's own listener.
 */
public final class UpdateConsumerCallback implements MessageListener<SyncWithServerMessage>
{
    public final BranovanSdkImpl.LoggingMessageListener<UpdateConsumerMessage> wrapper;
    public final MessageListener global;
    public final UpdateConsumerMessage message;

    public UpdateConsumerCallback(final BranovanSdkImpl.LoggingMessageListener<UpdateConsumerMessage> wrapper,
                                  final MessageListener<?> global, final UpdateConsumerMessage message)
    {
        this.wrapper = wrapper;
        this.global = global;
        this.message = message;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onMessage(final SyncWithServerMessage syncMessage)
    {
        Timber.d("Sync after consumer update done: %s", syncMessage);
        if (global != null)
        {
            global.onMessage(syncMessage);
        }
        wrapper.listener.onMessage(message);
    }
}
