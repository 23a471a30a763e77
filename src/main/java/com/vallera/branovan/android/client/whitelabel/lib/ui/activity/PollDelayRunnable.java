/*
 * Task that waits half a second, then forwards a push holder and its delay to the activity.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.activity;

import app.messages.PushHolder;

import logging.Logger2;

public final class PollDelayRunnable implements Runnable {
    public final WhiteLabelMainActivity activity;

    public final PushHolder holder;

    public final long delay;

    public PollDelayRunnable(final WhiteLabelMainActivity activity, final PushHolder holder, final long delay) {
        this.activity = activity;
        this.holder = holder;
        this.delay = delay;
    }

    @Override
    public final void run() {
        try {
            // Blocks its thread for 500 ms, so it belongs off the main thread; if the sleep is
            // interrupted, the push is forwarded at once.
            Thread.sleep(500L);
        } catch (final Exception e) {
            Logger2.logWriter.warn(e, "Exception when waiting to poll");
        }
        activity.forwardPush(holder, delay);
    }
}
