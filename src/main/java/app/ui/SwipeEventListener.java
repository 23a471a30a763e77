/*
 * Decides whether a swipe on the custom refresh layout is processed as a swipe event. It returns
 * whatever the fragment's allowsBackNavigation reports and logs that answer at verbose level, so
 * swipes follow the fragment's back-navigation setting.
 */
package app.ui;

import android.view.MotionEvent;

import com.vallera.branovan.android.client.whitelabel.lib.ui.views.CustomSwipeRefreshLayout;
import timber.log.Timber;

public final class SwipeEventListener implements CustomSwipeRefreshLayout.SwipeTouchListener {
    public final BaseFragment presenter;

    public SwipeEventListener(BaseFragment baseFragment) {
        this.presenter = baseFragment;
    }

    @Override
    public final boolean onSwipeEvent(MotionEvent motionEvent) {
        BaseFragment baseFragment = this.presenter;
        int i = BaseFragment.DEFAULT_FLAG;
        boolean allowsBackNavigation = baseFragment.allowsBackNavigation();
        Timber.v("onProcessAsSwipeEvent: %s", Boolean.valueOf(allowsBackNavigation));
        return allowsBackNavigation;
    }
}
