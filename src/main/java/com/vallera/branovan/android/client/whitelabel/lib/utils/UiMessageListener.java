package com.vallera.branovan.android.client.whitelabel.lib.utils;

import com.vallera.branovan.android.sdk.message.MessageListener;

/**
 * A MessageListener implementation that hands each message to {@link #onMessageReceived}
 * through {@link UiUtils#runOnMain}.
 *
 * @param <T> the message type
 */
public abstract class UiMessageListener<T> implements MessageListener<T>
{
    @Override
    public final void onMessage(final T message)
    {
        // onMessage is final, so subclasses cannot bypass this hand-off. Each post captures its
        // own message.
        UiUtils.runOnMain(() -> UiMessageListener.this.onMessageReceived(message));
    }

    /**
     * Called when a message is received.
     *
     * @param message the message
     */
    public abstract void onMessageReceived(T message);
}
