/*
 * Animates a horizontal strip of items so that the item after a given index lands at the view's
 * left edge, wrapping back to the first item after the last one. The items are the children of
 * this view's first child, which must be a LinearLayout. Their count bounds the index, and the
 * animation length comes from an integer resource read once at construction.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views;

import static logging.Logger2.LOG;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.imotaxi.australia.R;

/**
 * A Horizontal scrolling view that can be reset to a specific item.
 *
 */
public class CenteringHorizontalScrollView extends HorizontalScrollView implements View.OnTouchListener {

    /**
     * Index of the item last scrolled to. setCurrentItemAndCenter overwrites it, then advances it.
     */
    public int currentItem;
    public final int scrollDuration;


    /**
     * Constructor.
     *
     * @param context Context
     * @param attrs view attributes
     */
    public CenteringHorizontalScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        currentItem = 0;

        scrollDuration = context.getResources().getInteger(R.integer.hero_1fullsize_scroll_duration_ms);
        context.getResources().getInteger(R.integer.hero_1fullsize_scroll_interval_ms);
    }


    /**
     * @return always false, the touch is not consumed
     */
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Returning false lets HorizontalScrollView's own touch handling still run, so the user
        // can drag freely.
        return false;
    }

    private int getMaxItemCount() {
        final int count = getLinearLayout().getChildCount();
        LOG.debug("Number of getItems:" + count);
        return count;
    }

    public void setCurrentItemAndCenter(final int currentItem) {
        this.currentItem = currentItem;

        final int itemsMax = getMaxItemCount();
        // With no items the index is stored as given and no scroll starts.
        if (itemsMax != 0) {
            this.currentItem++;
            // Advances to the next item and wraps. With 3 items, passing 2 gives 3, which is at
            // least 3, so it becomes 0.
            this.currentItem = this.currentItem >= itemsMax ? 0 : this.currentItem;
            LOG.debug("Scrolling to item:" + this.currentItem);

            // The target item's left offset inside the strip becomes the scrollX target, which
            // brings that item to the left edge.
            final int to = getLinearLayout().getChildAt(this.currentItem).getLeft();
            // The "scrollX" property name makes the animator call setScrollX on each frame.
            final ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollX", to);
            animator.setDuration(scrollDuration);
            animator.start();
        }
    }

    private LinearLayout getLinearLayout() {
        return (LinearLayout) this.getChildAt(0);
    }
}
