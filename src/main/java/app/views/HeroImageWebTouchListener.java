package app.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes move events so that the touched view does not handle them itself.
 */
public final class HeroImageWebTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        // Returns true only for ACTION_MOVE, so taps and other actions reach the view.
        return e.getAction() == MotionEvent.ACTION_MOVE;
    }

}
