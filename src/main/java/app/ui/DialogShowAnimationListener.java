/*
 * Makes the card dialog's container visible (0 is View.VISIBLE) as soon as the attached animation
 * starts, and skips this when the view is gone and the container is null.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class DialogShowAnimationListener extends AnimatorListenerAdapter {
    public final CardDialogFragment dialog;

    public DialogShowAnimationListener(CardDialogFragment _dialog) {
        this.dialog = _dialog;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        View view = dialog.dialogContainer;
        if (view != null) {
            view.setVisibility(0);
        }
    }
}
