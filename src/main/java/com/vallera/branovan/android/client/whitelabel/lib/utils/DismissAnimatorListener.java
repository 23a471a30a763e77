/*
 * Animator listener for the end of a swipe-dismiss animation. It reports the dismissal through the
 * owning SwipeDismissTouchListener's callback and then puts the dismissed view back to full
 * opacity, zero horizontal offset and a given height. It reads the view, callback and lock from
 * the outer holder.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

public final class DismissAnimatorListener extends AnimatorListenerAdapter {

    public final ViewGroup.LayoutParams layoutParams;
    public final int targetHeight;
    public final SwipeDismissTouchListener outerHolder;

    public DismissAnimatorListener(
            SwipeDismissTouchListener outerHolder,
            ViewGroup.LayoutParams layoutParams,
            int targetHeight)
    {
        this.outerHolder = outerHolder;
        this.layoutParams = layoutParams;
        this.targetHeight = targetHeight;
    }

    @Override
    public final void onAnimationEnd(Animator animation)
    {
        // The callback runs first. Only afterwards are alpha, translation and height restored, so
        // the view is displayed normally if it is shown again.
        this.outerHolder.callback.onDismiss(this.outerHolder.view, this.outerHolder.lock);
        this.outerHolder.view.setAlpha(1);
        this.outerHolder.view.setTranslationX(0);
        this.layoutParams.height = this.targetHeight;
        this.outerHolder.view.setLayoutParams(this.layoutParams);
    }
}
