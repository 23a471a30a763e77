/*
 * Touch listener for the register form that hides the keyboard and moves focus to the root layout
 * on every touch event. Returning false leaves the event unconsumed, so the touched view still
 * handles it.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

public final class FocusTouchListener implements View.OnTouchListener {
    public final RegisterFragment fragment;

    public FocusTouchListener(RegisterFragment registerFragment) {
        this.fragment = registerFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.fragment.hideKeyboard();
        this.fragment.rootLayout.requestFocus();
        return false;
    }
}
