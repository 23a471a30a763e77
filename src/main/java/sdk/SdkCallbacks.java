package sdk;

import com.vallera.branovan.android.client.whitelabel.lib.utils.PermissionHelper;

/**
 * The answer to the background-location request made from the rationale dialog. Nothing waits on
 * it: the system keeps the grant, and PermissionHelper.hasBackgroundLocationPermission reads it on
 * the next location request.
 */
public final class SdkCallbacks implements PermissionHelper.PermissionCallback {
    public static final SdkCallbacks permissionResult = new SdkCallbacks();

    @Override
    public void onResult(boolean granted) {
    }
}
