/*
 * Checks and requests runtime permissions for location, Bluetooth scanning and storage. Checks go
 * through isPermissionGranted and count a permission as held on SDK levels that do not require it
 * at runtime. Requests register a one-off launcher on an ActivityResultRegistry, launch it,
 * unregister it when the result arrives and pass a single Boolean to a PermissionCallback.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.Manifest
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.core.content.PermissionChecker
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity
import java.util.UUID

class PermissionHelper constructor(private val context: Context) {

    interface PermissionCallback {
        fun onResult(result: Boolean)
    }

    /**
     * On Q and later, background location is its own permission; below Q this falls back to
     * foreground location.
     */
    val hasBackgroundLocationPermission: Boolean
        get() = if (VersionUtils.isSdkAtLeastQ()) isPermissionGranted(
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        ) else hasLocationPermission()

    fun hasBluetoothScanPermission(): Boolean {
        // Below Android 12, BLUETOOTH_SCAN is not a runtime permission, so it counts as granted.
        return VersionUtils.sdkVersion < Build.VERSION_CODES.S || isPermissionGranted(Manifest.permission.BLUETOOTH_SCAN)
    }

    fun hasLocationPermission(): Boolean {
        // Before Marshmallow there are no runtime permissions; from then on, either coarse or fine
        // location is enough.
        return !VersionUtils.isSdkAtLeastMarshmallow() || isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION) || isPermissionGranted(
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    fun requestPermissions(
        registry: ActivityResultRegistry,
        wrappedCallback: PermissionCallback,
        vararg permissions: String
    ) {
        // The callback reads this variable only when a result arrives, by which point it has been
        // set to the launcher.
        var registeredLauncher: ActivityResultLauncher<Array<String>>? = null
        // Example: a result of CAMERA true and LOCATION false gives false.
        val permissionCallback = ActivityResultCallback<Map<String, Boolean>> { result ->
            registeredLauncher?.unregister()
            // Simple Boolean AND of all callback results; an empty result means nothing was granted
            val hasPermission = result.isNotEmpty() && !result.values.contains(false)

            wrappedCallback.onResult(hasPermission)
        }
        if (permissions.isEmpty()) {
            // With no permissions to ask for, the callback gets true at once and no launcher is
            // registered.
            wrappedCallback.onResult(true)
        } else {
            // The random UUID makes each key unique, so repeated requests for the same permission
            // do not collide in the registry.
            val key = "${permissions[0]}-${UUID.randomUUID()}"
            val launcher = registry.register(
                key,
                RequestMultiplePermissions(),
                permissionCallback
            )
            registeredLauncher = launcher
            launcher.launch(permissions.toList().toTypedArray(), null)
        }
    }

    fun requestStoragePermission(provider: ActivityResultRegistryOwner, callback: PermissionCallback) {
        // The provider must be a WhiteLabelMainActivity, or this cast throws.
        val activity  = provider as WhiteLabelMainActivity
        requestPermissions(activity.activityResultRegistry, callback, Manifest.permission.WRITE_EXTERNAL_STORAGE )
    }

    /**
     * Marked for API 31, the first level where BLUETOOTH_SCAN exists.
     */
    @TargetApi(31)
    fun requestBluetoothScanPermission(activityResultRegistryProvider: ActivityResultRegistryOwner, callback: PermissionCallback) {
        requestPermissions(activityResultRegistryProvider.activityResultRegistry, callback, Manifest.permission.BLUETOOTH_SCAN )
    }

    fun isPermissionGranted(permission: String): Boolean {
        // PermissionChecker also takes app-op denials into account; only PERMISSION_GRANTED
        // returns true.
        return PermissionChecker.checkSelfPermission(
            context,
            permission
        ) == PermissionChecker.PERMISSION_GRANTED
    }
}
