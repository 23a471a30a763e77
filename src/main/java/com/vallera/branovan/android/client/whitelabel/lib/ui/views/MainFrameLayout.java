/*
 * Wraps FrameLayout's touch dispatch so that an exception raised while delivering an event to
 * children is logged as a warning instead of propagating.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views;

import static logging.Logger2.LOG;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Our own FrameLayout that will trap some Exceptions.
 *
 */

public class MainFrameLayout extends FrameLayout {

    public MainFrameLayout(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean dispatchTouchEvent(final MotionEvent ev) {
        // If dispatch throws, the event still counts as consumed.
        boolean processed = true;
        try {
            processed = super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
            LOG.warn("Ignoring exception raised when dispatching touch event", ex);
        }
        return processed;
    }
}
