package runnables;

import android.os.HandlerThread;

import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

/**
 * Main-thread step of a background task of the main activity. Kind 2 follows the resume wait
 * for the first search: it starts the permissions flow (location, then Bluetooth, beacons and
 * background location through the activity's LocationPermissionHelper) and ends the waiting
 * thread.
 */
public final class ActivityTaskRunnable implements Runnable {
    public final WhiteLabelMainActivity.ResumeWaiterTask task;
    public final WhiteLabelMainActivity activity;
    public final int kind;

    public ActivityTaskRunnable(WhiteLabelMainActivity.ResumeWaiterTask task, WhiteLabelMainActivity activity, int kind) {
        this.task = task;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
            default: {
                if (!activity.isFinishing() && activity.permissionsHelper != null && activity.screenForwarder != null) {
                    activity.permissionsHelper.requestLocationPermission(
                            result -> activity.screenForwarder.getBluetoothCallback().invoke(result));
                }
                HandlerThread thread = task.threadRef.get();
                if (thread != null) {
                    thread.quitSafely();
                }
            }
        }
    }
}
