/*
 * Animator listener that only writes a log line for each start, end, cancel and repeat event, with
 * no effect on the animation itself; the log text refers to the notification animation.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.activity;

import android.animation.Animator;

import logging.Logger2;

public final class AnimationLogListener implements Animator.AnimatorListener {
    @Override
    public final void onAnimationCancel(final Animator animator) {
        Logger2.logWriter.info("Notification animation cancelled");
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        Logger2.logWriter.info("Notification animation ended");
    }

    @Override
    public final void onAnimationRepeat(final Animator animator) {
        Logger2.logWriter.info("Notification animation repeated");
    }

    @Override
    public final void onAnimationStart(final Animator animator) {
        Logger2.logWriter.info("Notification animation started");
    }
}
