package comparison;

import android.Manifest;

import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.utils.PermissionHelper;

/**
 * The main activity's runtime-permission requests, made through its activity result registry.
 */
public final class ComparisonUtils {
    public final WhiteLabelMainActivity activity;
    public final PermissionHelper permissionHelper;

    public ComparisonUtils(WhiteLabelMainActivity activity) {
        this.activity = activity;
        this.permissionHelper = new PermissionHelper(activity);
    }

    /**
     * Reports true at once when location is already granted; otherwise asks for fine and coarse
     * location and reports whether both were granted.
     */
    public void requestLocationPermission(PermissionHelper.PermissionCallback callback) {
        if (permissionHelper.hasLocationPermission()) {
            callback.onResult(true);
            return;
        }
        permissionHelper.requestPermissions(activity.getActivityResultRegistry(), callback,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
