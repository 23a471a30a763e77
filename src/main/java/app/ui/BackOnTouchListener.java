/*
 * Turns a finger lift on the loyalty detail view into a click followed by back navigation.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

public final class BackOnTouchListener implements View.OnTouchListener {
    public final LoyaltyDetailFragment owner;

    public BackOnTouchListener(LoyaltyDetailFragment loyaltyDetailFragment) {
        this.owner = loyaltyDetailFragment;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        LoyaltyDetailFragment loyaltyDetailFragment = this.owner;
        int action = motionEvent.getAction();
        boolean z = true;
        // ACTION_DOWN (0) is consumed without acting so that the later ACTION_UP (1) arrives;
        // ACTION_UP clicks and goes back; any other action returns false and is not consumed.
        if (action != 0) {
            if (action != 1) {
                z = false;
            } else {
                view.performClick();
                loyaltyDetailFragment.onBackPressed();
            }
        }
        return z;
    }
}
