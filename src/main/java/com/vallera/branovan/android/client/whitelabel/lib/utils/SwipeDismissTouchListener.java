/*
 * Lets the user drag a view sideways to dismiss it. A down event records the start point and
 * obtains a velocity tracker; move events start a swipe once the drag is mostly horizontal, then
 * translate and fade the view; the up event either dismisses it or animates it back to rest. A
 * dismissal also needs the callback's canDismiss to agree, then slides the view off and animates
 * its height down with two listeners from the same package. Move, up and cancel do nothing without
 * the tracker from the down event, and up and cancel recycle it and reset the gesture state.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import timber.log.Timber;

public final class SwipeDismissTouchListener implements View.OnTouchListener {
    // Cached ViewConfiguration and system-wide constant values
    public final int touchSlop;
    public final int minFlingVelocity;
    public final int maxFlingVelocity;
    public final long animDuration;

    // Fixed properties
    public final View view;
    public final Object lock;
    public final DismissCallback callback;

    /**
     * Starts at 1 so the real width is read on the first touch after layout; any value below 2 is
     * treated as not yet measured.
     */
    public int viewWidth = 1;

    public float downX;
    public float downY;
    public boolean swiping;
    public int swipeOffset;
    public VelocityTracker velocityTracker;
    public float offsetX;

    /**
     * The callback type accepted by {@link SwipeDismissTouchListener}.
     */
    public static interface DismissCallback {
        boolean canDismiss(Object token);

        void onDismiss(View view, Object token);
    }

    public SwipeDismissTouchListener(final View view, final DismissCallback callback) {
        final ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        touchSlop = vc.getScaledTouchSlop();
        // Sixteen times the system minimum, so only a fast fling counts toward dismissal.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animDuration = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.view = view;
        this.lock = null;
        this.callback = callback;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        Timber.d("onTouch()");

        // Shifts the event's x by the current drag offset before the action is handled.
        event.offsetLocation(offsetX, 0);

        if (viewWidth < 2) {
            viewWidth = view.getWidth();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                Timber.d("DOWN");
                downX = event.getRawX();
                downY = event.getRawY();
                Timber.d("CanDismiss()");
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                return true;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }

                // Cancel returns the view to rest and clears the gesture state so the next down
                // starts fresh.
                view.animate().translationX(0).alpha(1).setDuration(animDuration).setListener(null);
                velocityTracker.recycle();
                velocityTracker = null;
                offsetX = 0;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }

                final float deltaX = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                // A unit of 1000 gives velocities in pixels per second, the same unit as the fling
                // limits read from ViewConfiguration.
                velocityTracker.computeCurrentVelocity(1000);
                final float velocityX = velocityTracker.getXVelocity();
                final float absVelocityX = Math.abs(velocityX);
                final float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // Dragging past half the width dismisses toward the drag direction; integer
                // division makes that 150 for a 301-pixel view.
                if (Math.abs(deltaX) > viewWidth / 2 && swiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity && absVelocityY < absVelocityX && swiping) {
                    // dismiss only if flinging in the same direction as
                    // dragging
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }
                // A candidate dismissal is still dropped if the callback refuses; the token passed
                // is the lock field.
                dismiss = dismiss && callback.canDismiss(lock);
                Timber.d("Dismiss is true!");
                if (dismiss) {
                    // dismiss
                    view.animate().translationX(dismissRight ? viewWidth : -viewWidth).alpha(0).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {

                            // After the slide-off ends, the height animates from its current value
                            // down to 1, with the end of the dismissal and each frame handled by
                            // the two listeners.
                            final ViewGroup.LayoutParams lp = view.getLayoutParams();
                            final int originalHeight = view.getHeight();

                            final ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animDuration);
                            animator.addListener(new DismissAnimatorListener(SwipeDismissTouchListener.this, lp, originalHeight));
                            animator.addUpdateListener(new HeightUpdateListener(SwipeDismissTouchListener.this, lp));
                            animator.start();

                        }
                    });
                } else if (swiping) {
                    // cancel
                    view.animate().translationX(0).alpha(1).setDuration(animDuration).setListener(null);
                }
                // The tracker and gesture state are reset whether or not the view was dismissed.
                velocityTracker.recycle();
                velocityTracker = null;
                offsetX = 0;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                Timber.d("MOVE");

                if (velocityTracker == null) {
                    Timber.d("No velocity tracker");
                    break;
                }
                velocityTracker.addMovement(event);
                final float deltaX = event.getRawX() - downX;
                final float deltaY = event.getRawY() - downY;

                // A swipe starts once horizontal travel exceeds the touch slop and vertical travel
                // is under half of it; for example dx 30 with dy 14 qualifies, but dy 16 does not.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    // Offsetting by the slop makes the view start moving from where the threshold
                    // was crossed: with a slop of 8, a drag of 20 translates it by 12.
                    swipeOffset = deltaX > 0 ? touchSlop : -touchSlop;
                    // Stops the parent from taking over the gesture, for example by scrolling,
                    // once a swipe has started.
                    view.getParent().requestDisallowInterceptTouchEvent(true);

                    // Cancel the view's own touch handling
                    final MotionEvent cancelEvent = MotionEvent.obtain(event);
                    final int cancelActionIndex = event.getActionIndex();
                    // The copied event becomes a cancel for the same pointer and is sent to the
                    // view itself, so its own press or click handling ends.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (cancelActionIndex << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                Timber.d("Swiping is:" + swiping);
                if (swiping) {
                    offsetX = deltaX;
                    view.setTranslationX(deltaX - swipeOffset);
                    // Alpha falls linearly to 0 at half the width: a drag of a quarter width gives
                    // 1 - 0.5 = 0.5, and the result is clamped to 0..1.
                    view.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));
                    // Move events are consumed only while swiping; otherwise the method returns
                    // false and they pass on.
                    return true;
                }
                break;
            }
        }
        return false;
    }

}
