package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

import app.tasks.CallbackAdapter;
import timber.log.Timber;

/**
 * Launches the in-app review flow once the review info request has completed.
 */
public final class ReviewTaskListener implements OnCompleteListener<ReviewInfo> {
    public final ReviewManager reviewManager;
    public final WhiteLabelMainActivity activity;

    /**
     * Both outcomes of the request arrive here. When isSuccessful() is false only "Task
     * unsuccessful" is logged and no review flow is started.
     */
    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        ReviewManager manager = reviewManager;
        Activity activity = this.activity;
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = (ReviewInfo)task.getResult();
            Task flowTask = manager.launchReviewFlow(activity, reviewInfo);

            // CallbackAdapter.quaternary is attached whether or not a dialog was started.
            flowTask.addOnCompleteListener(CallbackAdapter.quaternary);
        } else {
            Object[] args = new Object[0];
            Timber.d("Task unsuccessful", args);
        }
    }

    public ReviewTaskListener(ReviewManager reviewManager, WhiteLabelMainActivity activity) {
        this.reviewManager = reviewManager;
        this.activity = activity;
    }
}
