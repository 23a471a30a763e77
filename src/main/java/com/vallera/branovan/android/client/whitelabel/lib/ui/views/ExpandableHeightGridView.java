package com.vallera.branovan.android.client.whitelabel.lib.ui.views;

import static logging.Logger2.LOG;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * Grid view that can measure itself to the full height of its content and can ignore touch events.
 *
 */
public class ExpandableHeightGridView extends GridView {

    public boolean expanded = false;
    public boolean disableTouchEvents = false;

    public ExpandableHeightGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        if (expanded)
        {
            // Calculate entire height by providing a very large height hint.
            // But do not use the highest 2 bits of this integer; those are
            // reserved for the
            // MeasureSpec mode.
            final int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            final ViewGroup.LayoutParams params = getLayoutParams();
            // Storing the measured height in the layout params keeps the full height in later
            // passes. Only this branch writes it.
            params.height = getMeasuredHeight();
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The change takes effect on the next measure pass, because no relayout is requested here.
     */
    public void setExpanded(final boolean expanded)
    {
        this.expanded = expanded;
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        final boolean ret;
        if (disableTouchEvents) {
            //disable touch events by returning 'false' AND "releasing" the parent's 'request' not to intercept the touch events
            requestDisallowInterceptTouchEvent(false);
            // Returning false leaves the event unconsumed, so it goes back to the parent views.
            ret = false;
        } else {
            LOG.debug("onTouchEvent:" + event);
            ret = super.onTouchEvent(event);
        }
        return ret;
    }

    public void setDisableTouchEvents(boolean disableTouchEvents) {
        this.disableTouchEvents = disableTouchEvents;
    }
}
