/*
 * Touch listener that turns a completed tap on a view into a back press on the offer detail
 * fragment. It claims the gesture on action 0 so that later events of it still reach this
 * listener. On action 1 it performs the view's click and then calls onBackPressed; every other
 * action is left unconsumed.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

public final class BackTouchListener implements View.OnTouchListener {
    public final OfferDetailFragment fragment;

    public BackTouchListener(OfferDetailFragment offerDetailFragment) {
        this.fragment = offerDetailFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        BaseFragment baseFragment = this.fragment;
        boolean z = false;
        switch (motionEvent.getAction()) {
            case 0:
                z = true;
                break;
            case 1:
                view.performClick();
                baseFragment.onBackPressed();
                z = true;
                break;
            default:
                return false;
        }
        return z;
    }
}
