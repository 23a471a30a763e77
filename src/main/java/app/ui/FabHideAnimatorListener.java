/*
 * Animator listener that hides the site locator's floating action button when an animation ends,
 * so the button stays visible while the animation runs and disappears only afterwards.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabHideAnimatorListener extends AnimatorListenerAdapter {
    public final SiteLocatorFragment fragment;

    public FabHideAnimatorListener(SiteLocatorFragment siteLocatorFragment) {
        this.fragment = siteLocatorFragment;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // getFab can return null; the end of the animation then changes nothing.
        FloatingActionButton button = this.fragment.getFab();
        if (button != null) {
            button.setVisibility(8);
        }
    }
}
