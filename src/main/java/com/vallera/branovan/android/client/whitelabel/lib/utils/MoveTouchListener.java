package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Holds no state, so the single shared MOVE_LISTENER instance can be attached to any number of
 * views.
 */
public final class MoveTouchListener implements View.OnTouchListener {
    public static final MoveTouchListener MOVE_LISTENER = new MoveTouchListener();

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Consume all touch events but ONLY if we are "moving" the WebView, not if we are clicking on it
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }
}
