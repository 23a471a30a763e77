/*
 * Swallows move events on the view it is attached to: it returns true only for ACTION_MOVE, so
 * taps and other events pass on.
 */
package app.views;

import android.view.MotionEvent;
import android.view.View;

public final class FullWidthTouchListener implements View.OnTouchListener{

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return false;
    }
}
