package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

import app.tasks.CallbackAdapter;

/**
 * Launches the in-app review flow once the review info request has completed.
 */
public final class ReviewTaskListener implements ba.a_2 {
    public final y9.d_2 reviewManager;
    public final WhiteLabelMainActivity activity;

    /**
     * Both outcomes of the request arrive here. When c() is false only "Task unsuccessful" is
     * logged and no review flow is started.
     */
    @Override
    public final void d(ba.p task) {
        y9.d_2 manager = reviewManager;
        Activity activity = this.activity;
        if (task.c()) {
            ReviewInfo reviewInfo = (ReviewInfo)task.b();
            ba.p flowTask;
            // When b() is true no dialog is started. A new ba.p given e(null) stands in for the
            // flow task, so both branches reach the same callback below.
            if (reviewInfo.b()) {
                ba.p completedTask = new ba.p();
                completedTask.e(null);
                flowTask = completedTask;
            } else {
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.a());
                // The decor view's system UI visibility is read at launch time and passed to the
                // wrapper activity under "window_flags".
                int windowFlags = activity.getWindow().getDecorView().getWindowSystemUiVisibility();
                intent.putExtra("window_flags", windowFlags);
                ba.l_2 holder = new ba.l_2();
                intent.putExtra("result_receiver", new y9.c_2(manager.b, holder));
                activity.startActivity(intent);
                // The flow task comes from holder, which was handed to the result receiver above,
                // not from startActivity.
                flowTask = holder.a;
            }

            // Both branches end here, so CallbackAdapter.quaternary is attached whether or not a
            // dialog was started.
            flowTask.a(CallbackAdapter.quaternary);
        } else {
            Object[] args = new Object[0];
            pk.a_2.a.a("Task unsuccessful", args);
        }
    }

    public ReviewTaskListener(y9.d_2 reviewManager, WhiteLabelMainActivity activity) {
        this.reviewManager = reviewManager;
        this.activity = activity;
    }
}
