package com.vallera.branovan.android.client.whitelabel.lib.utils;

import androidx.fragment.app.Fragment;

import com.vallera.branovan.android.sdk.message.MessageListener;

/**
 *
 * Listens for messages on a message queue and handles each message on the UI thread.
 *
 *
 * @param <T> type of message to handle
 */
public abstract class FragmentMessageListener<T> implements MessageListener<T> {

    public final Fragment fragment;

    public FragmentMessageListener(final Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMessage(final T message) {
        // Messages may arrive on any thread, but handleMessage always runs on the UI thread.
        // onMessage is final so subclasses cannot skip this switch.
        UiUtils.runOnMain(() -> {
            handleMessage(message);
        });

    }

    /**
     * called on UI thread when a message is received
     *
     * @param message received message on queue
     */
    public abstract void handleMessage(final T message);
}
