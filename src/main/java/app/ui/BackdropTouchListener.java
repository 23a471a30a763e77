/*
 * Dismisses the card dialog when its backdrop is tapped. When a finger lifts, it starts the
 * dialog's slideUp animation. When that animation ends, it hides the container, passes the
 * fragment tag to the cancel callback and then notifies the dismiss listener, in that order.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;

import com.vallera.branovan.android.client.whitelabel.lib.utils.ReturnToMainFragment;
import com.vallera.branovan.android.client.whitelabel.lib.utils.LoadCallback;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Marker;

public final class BackdropTouchListener implements View.OnTouchListener {

    public final CardDialogFragment dialog;


    public BackdropTouchListener(CardDialogFragment _dialog) {
        this.dialog = _dialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // 1 is MotionEvent.ACTION_UP
        if (motionEvent.getAction() == 1) {
            CardDialogFragment.slideUp(
                this.dialog,
                new AnimatorListenerAdapter(){

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // This is null once the fragment's view has been destroyed, and the hide
                        // is then skipped.
                        View view = dialog.dialogContainer;
                        if (view != null) {
                            // 4 is View.INVISIBLE, so the container is hidden but still takes part
                            // in layout.
                            view.setVisibility(4);
                        }
                        CardDialogFragment dialog = BackdropTouchListener.this.dialog;
                        Marker cancelCallback = dialog.cancelCallback;
                        // When set, cancelCallback must be a ReturnToMainFragment, or the cast
                        // below throws.
                        if (cancelCallback != null) {
                            ((ReturnToMainFragment) cancelCallback).handleResult(dialog.fragmentTag);
                        }
                        LoadCallback dismissListener = BackdropTouchListener.this.dialog.dismissListener;
                        if (dismissListener != null) {
                            dismissListener.onSuccess();
                        }
                    }

                }
            );
        }
        // Every event is consumed, including ACTION_DOWN, which Android needs before it delivers
        // the later ACTION_UP to this listener.
        return true;
    }
}
