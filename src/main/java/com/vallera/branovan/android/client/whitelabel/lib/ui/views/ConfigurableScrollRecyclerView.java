package com.vallera.branovan.android.client.whitelabel.lib.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @see androidx.recyclerview.widget.RecyclerView
 * Swallows move events while scrolling is disabled.
 */
public class ConfigurableScrollRecyclerView extends RecyclerView {

    public boolean scrollEnabled = true;

    /**
     *
     * Constructor
     * @param context view context
     * @param attrs attributes associated with this view
     */
    public ConfigurableScrollRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.setAccessibilityDelegate(new AccessibilityDelegate());
    }

    @Override
    public final boolean dispatchTouchEvent(final MotionEvent ev) {
        // While scrolling is disabled, move events are reported as handled and never reach the
        // list. Down and up events still pass through, so taps keep working.
        return (ev.getAction() == MotionEvent.ACTION_MOVE && !scrollEnabled) || super.dispatchTouchEvent(ev);
    }
}
