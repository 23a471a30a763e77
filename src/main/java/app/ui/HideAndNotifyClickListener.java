/*
 * Slides the CardDialogFragment panel up on click. Once the animation ends, it hides the dialog
 * container, passes the fragment tag to the cancel callback cast to ReturnToMainFragment, and
 * calls onSuccess on the dismiss listener. Each step is skipped when its field is null, and none
 * of them runs before the animation finishes.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.vallera.branovan.android.client.whitelabel.lib.utils.ReturnToMainFragment;

public final class HideAndNotifyClickListener implements View.OnClickListener {
    public final CardDialogFragment panel;

    public HideAndNotifyClickListener(CardDialogFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        CardDialogFragment.slideUp(panel, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (panel.dialogContainer != null) {
                    panel.dialogContainer.setVisibility(View.INVISIBLE);
                }
                if (panel.cancelCallback != null) {
                    ((ReturnToMainFragment) panel.cancelCallback).handleResult(panel.fragmentTag);
                }
                if (panel.dismissListener != null) {
                    panel.dismissListener.onSuccess();
                }
            }
        });
    }
}
