/*
 * Casts its single target differently per method. execute reads client metrics from a
 * ClientHealthMetricsStore; onResult answers a permission request through a PermissionManager,
 * either passing a grant on or showing a dialog when denied; then hands a finished Task's outcome
 * to a TaskCompletionSource. The kind value is stored, yet every value takes the same branch of
 * then.
 */
package scheduling;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.PermissionHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.PermissionSettingsListener;
import com.vallera.branovan.android.client.whitelabel.lib.utils.SnackbarManager;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;

import permissions.PermissionManager;

import java.util.Objects;

/**
 * Fields are cast per interface method. then() reports a task to a TaskCompletionSource.
 */
public final class MultiTaskAdapter implements com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection, Continuation, PermissionHelper.PermissionCallback {
    /**
     * Read only by the switch in then, where every value reaches the default branch.
     */
    public final int kind;
    public final Object target;

    public MultiTaskAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object execute() {
        return ((com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore) target).loadClientMetrics();
    }

    @Override
    public final void onResult(boolean bool) {
        PermissionManager manager = (PermissionManager) target;
        // On denial, the dialog appears only when the manager has a non-null activity; with none,
        // nothing happens.
        if (!bool) {
            // The activity is cast to WhiteLabelMainActivity, so any other activity type throws
            // ClassCastException.
            WhiteLabelMainActivity activity = (WhiteLabelMainActivity) manager.activity;
            SnackbarManager snackbarManager = UiUtils.snackbarManager;
            if (activity != null) {
                PermissionSettingsListener settingsListener = new PermissionSettingsListener(activity);
                // The dialog's title, message and two button labels are themed strings read from
                // the activity, and a PermissionSettingsListener created for that activity is
                // passed as its listener.
                activity.dialogStack.showDialog(settingsListener,
                        TextHelper.getThemeString(activity, R.string.EE_CAMERA_PERMISSION_DENIED_TITLE),
                        TextHelper.getThemeString(activity, R.string.EE_CAMERA_PERMISSION_DENIED_MESSAGE),
                        TextHelper.getThemeString(activity, R.string.EE_DELETE_ACCOUNT_ALERT_CONFIRMATION_NO),
                        TextHelper.getThemeString(activity, R.string.EE_LOCATION_SETTINGS_REMINDER_ACTION), false, "");
            }
        } else {
            // On grant, control goes straight to the manager and no dialog is shown.
            manager.onPermissionGranted();
        }
    }

    @Override
    public final Object then(final Task task) {
        // With only a default case, the result is the same whatever kind holds.
        switch (this.kind) {
            default:
                TaskCompletionSource callback = (TaskCompletionSource) target;
                // Success passes task.getResult() to setResult. Failure passes the task's exception
                // to setException, and a null exception throws NullPointerException instead.
                if (task.isSuccessful()) {
                    callback.setResult(task.getResult());
                    // then always returns null; the outcome travels through the completion source
                    // instead.
                    return null;
                }
                Exception failure = task.getException();
                Objects.requireNonNull(failure);
                callback.setException(failure);
                return null;
        }
    }
}
