package permissions;

import android.app.Activity;

/**
 * Holds the activity a runtime permission is asked for; the denial alert is shown on it while it is
 * still held. What a grant leads to is up to the subclass.
 */
public abstract class PermissionManager {
    public Activity activity;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public abstract void onPermissionGranted();
}
