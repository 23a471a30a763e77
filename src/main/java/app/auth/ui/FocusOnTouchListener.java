/*
 * Requests focus for a touched view that lacks it and returns false. The touch stays unconsumed,
 * so the view's own handling still runs.
 */
package app.auth.ui;

import android.view.MotionEvent;
import android.view.View;

import app.auth.ui.k0_2;

public final class FocusOnTouchListener implements View.OnTouchListener {
    public static final FocusOnTouchListener INSTANCE = new FocusOnTouchListener();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        k0_2.b_2 constants = k0_2.D;
        if (!view.hasFocus()) {
            view.requestFocus();
        }
        return false;
    }
}
