/*
 * Lets a registered listener veto touch interception. An event is intercepted for the
 * pull-to-refresh gesture only when the listener accepts it and SwipeRefreshLayout would also
 * intercept it. The listener is held weakly, so when none is set, or it has been collected, the
 * layout behaves as a plain SwipeRefreshLayout. The same fallback applies when the listener
 * throws. Separately, onLayout logs an IllegalStateException from the base layout pass instead of
 * letting it propagate.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views;

import static logging.Logger2.LOG;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Custom 'swipe refresh' view. A listener decides whether a touch event is processed as a swipe,
 * and layout errors of the parent are logged instead of thrown.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface SwipeTouchListener {

        /**
         * @param motionEvent Current touch event
         * @return true if swipe touch event handled, false otherwise
         */
        boolean onSwipeEvent(final MotionEvent motionEvent);

    }

    /**
     * Null until setListener is called. The weak reference keeps this layout from holding the
     * listener alive.
     */
    public WeakReference<SwipeTouchListener> listenerRef;

    /**
     * @param context {@link Context}
     * @param attrs   {@link AttributeSet}
     */
    public CustomSwipeRefreshLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(final SwipeTouchListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        boolean processed = false;

        if (listenerRef == null) {
            LOG.info("Listener ref is null!");
            processed = super.onInterceptTouchEvent(motionEvent);
        } else {
            final SwipeTouchListener listener = listenerRef.get();
            if (listener == null) {
                LOG.info("Listener is null, not processing as swipe event!");
                processed = super.onInterceptTouchEvent(motionEvent);
            } else {
                try {
                    LOG.info("Starting to process as swipe event now ... ");
                    processed = listener.onSwipeEvent(motionEvent);
                    LOG.info("Process as swipe event:%s", processed);

                    // Both sides must agree. When the listener accepts, the base class still
                    // decides. When it declines, the base class never sees the event and the child
                    // keeps it.
                    if (processed) {
                        processed = super.onInterceptTouchEvent(motionEvent);
                    }
                } catch (Exception e) {
                    LOG.error(e, "Exception when intercepting touch event in custom swipe refresh layout");
                    // A failing listener falls back to the base class's own decision, so touches
                    // keep working.
                    processed = super.onInterceptTouchEvent(motionEvent);
                }
            }
        }
        return processed;
    }

    @Override
    public final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        try {
            // If the base layout throws IllegalStateException, the rest of that layout pass is
            // skipped and the error is only logged.
            super.onLayout(changed, left, top, right, bottom);
        } catch (IllegalStateException ex) {
            LOG.error(ex, "Illegal state when calling supper onLayout");
        }
    }

    public final void disableChildDrawingOrder() {
        // Children are then drawn in plain index order.
        setChildrenDrawingOrderEnabled(false);
    }
}
