/*
 * Per-frame listener that copies an animator's current value into a view's layout height and
 * reapplies the layout params, which makes the owning SwipeDismissTouchListener's view resize step
 * by step as the animation runs.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    public final ViewGroup.LayoutParams layoutParams;
    public final SwipeDismissTouchListener outerHolder;

    public HeightUpdateListener(
            SwipeDismissTouchListener outerHolder,
            ViewGroup.LayoutParams layoutParams)
    {
        this.outerHolder = outerHolder;
        this.layoutParams = layoutParams;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animation)
    {
        // The cast requires an animator that produces Integer values, such as one built with
        // ofInt; a float animator would throw ClassCastException here.
        this.layoutParams.height = (Integer) animation.getAnimatedValue();
        this.outerHolder.view.setLayoutParams(this.layoutParams);
    }
}
