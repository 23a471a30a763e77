/*
 * Runs a chain of permission and settings checks for location, Bluetooth scanning and background
 * location, where each step's Boolean result goes to a callback that starts the next step.
 * Starting from bluetoothCallback, control flows to requestBluetoothScan(beaconCallback), then to
 * requestBackgroundLocation(locationCallback), and ends in locationCallback. Every callback moves
 * on whatever result it gets, so the chain reaches its end as long as each request calls back.
 * Problems are shown as snackbars on the activity's root view or as navigator dialogs that open
 * system settings. A preference flag records that the background-location rationale was shown, so
 * it appears once.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.core.app.ActivityCompat
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.ActivityView
import app.navigation.MainView
import app.navigation.HomeNavigator
import app.location.LocationDispatcher
import scheduling.BooleanCallbackAdapter
import logging.Logger2

/**
 * activity must also implement ActivityResultRegistryOwner, and its getContext() must return an
 * Activity, because the casts below throw ClassCastException otherwise.
 */
class LocationPermissionHelper(
        @JvmField val application: WhiteLabelApplication,
        @JvmField val activity: ActivityView,
        private val navigator: MainView) {

    /**
     * Last step of the chain, and it acts only on false, which requestBackgroundLocation reports
     * on every path but the rationale dialog. If location is off, promptLocationSettings shows its
     * own snackbar and the Bluetooth reminder is skipped, so at most one snackbar appears.
     */
    val locationCallback: (Boolean) -> Unit = {

        if(!it && !promptLocationSettings()) {
            // The as? cast and the nullable adapter let a missing service or a device without
            // Bluetooth skip the reminder instead of failing.
            val bluetoothManager = application.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
            val bluetoothAdapter = bluetoothManager?.adapter

            if(bluetoothAdapter != null && !bluetoothAdapter.isEnabled) {
                val message = TextHelper.getThemeString(application, R.string.EE_BLUETOOTH_SETTINGS_DENIED_REMINDER_MESSAGE)
                val actionText = TextHelper.getThemeString(application, R.string.EE_LOCATION_SETTINGS_REMINDER_ACTION)

                UiUtils.showSnack(message, activity.rootView, 0, actionText, View.OnClickListener {
                    val locationIntent = Intent()
                    locationIntent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    (activity.getContext() as Activity).startActivity(locationIntent)
                })
            }
        }
    }

    /**
     * On true, which requestBluetoothScan reports when scanning is allowed, it sends message 1 to
     * the beacon service's handler. It then continues to the background-location step whatever the
     * result.
     */
    val beaconCallback: (Boolean) -> Unit = {
        if(it) {
            val beaconService = application.beaconService
            if (beaconService != null) {
                // Removing queued messages with what = 1 first keeps at most one pending, so
                // repeated grants don't stack duplicate messages.
                beaconService.handler.removeMessages(1)
                val handler = beaconService.handler
                handler.sendMessage(Message.obtain(handler, 1))
            }
        }

        requestBackgroundLocation(locationCallback)
    }

    /**
     * Entry of the chain: a true result starts a one-off location request through a
     * LocationDispatcher wrapping the tracker, and the Bluetooth scan step follows either way.
     */
    val bluetoothCallback: (Boolean) -> Unit = {

        if (it) {
            val locationTracker = application.locationTracker
            locationTracker.requestLocation(LocationDispatcher(locationTracker))
        }

        requestBluetoothScan(beaconCallback)
    }

    /**
     * Returns true unless the secure LOCATION_MODE setting is off. When the setting is missing,
     * locationMode stays 0, which equals LOCATION_MODE_OFF, so location is reported as disabled.
     */
    val locationEnabledCheck = {

        var locationMode = 0

        try {
            locationMode = Settings.Secure.getInt(application.contentResolver, Settings.Secure.LOCATION_MODE)
        } catch (e: Settings.SettingNotFoundException) {
            Logger2.logger.warn(e, "Could not find setting in isLocationEnabled")
        }

        val isEnabled = locationMode != Settings.Secure.LOCATION_MODE_OFF

        isEnabled
    }

    /**
     * Returns true when location is off and it has shown the snackbar, and false when location is
     * on; locationCallback treats true as meaning the user was already prompted.
     */
    fun promptLocationSettings(): Boolean {
        if (!locationEnabledCheck()) {
            val message = TextHelper.getThemeString(application, R.string.EE_LOCATION_SETTINGS_DENIED_REMINDER_MESSAGE)
            val actionText = TextHelper.getThemeString(application, R.string.EE_LOCATION_SETTINGS_REMINDER_ACTION)
            UiUtils.showSnack(message, activity.rootView, 0, actionText, View.OnClickListener {
                val locationIntent = Intent()
                locationIntent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                (activity.getContext() as Activity).startActivity(locationIntent)
            })

            return true
        }

        return false
    }

    fun requestBackgroundLocation(completion: (Boolean) -> Unit) {

        // All three gates must pass: Android R or later, the background_location resource flag,
        // and a configured backgroundLocationLevel above 0. Otherwise the method falls through to
        // completion(false).
        if(VersionUtils.isSdkAtLeastR() && application.resources.getBoolean(R.bool.background_location) && application.config.configuration.backgroundLocationLevel > 0) {

            // The flag is read on each call and limits the rationale dialog to one showing until
            // the preference is cleared.
            var shown = application.preferences.preferences.getBoolean(AppPreferences.backgroundLocationRationaleShownKey, false)

            if(!application.locationHelper.hasBackgroundLocationPermission) {

                val activity = activity.getContext() as Activity

                // shouldShowRequestPermissionRationale is true only after the user has declined
                // the permission before, so a user who has not yet declined gets no dialog and
                // false is reported.
                if (VersionUtils.isSdkAtLeastQ() && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {

                    if (!shown) {
                        val title = TextHelper.getThemeString(application, R.string.EE_BACKGROUND_LOCATION_SETTINGS_DENIED_REMINDER_TITLE)
                        val backgroundLocationName = if (VersionUtils.isSdkAtLeastR()) application.packageManager.backgroundPermissionOptionLabel.toString() else ""
                        val message = String.format(TextHelper.getThemeString(application, R.string.EE_BACKGROUND_LOCATION_SETTINGS_DENIED_REMINDER_MESSAGE), backgroundLocationName)
                        val action = TextHelper.getThemeString(application, R.string.EE_BACKGROUND_LOCATION_SETTINGS_REMINDER_ACTION)

                        // The lambda opens this app's details page in system settings, found
                        // through a package URI built from the package name.
                        navigator.showSingleChoiceDialog(
                                {
                                        val appIntent = Intent()
                                        appIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                        appIntent.data = Uri.fromParts("package", activity.packageName, null)
                                        activity.startActivity(appIntent)
                                },
                                title, message, action, true, true, HomeNavigator.DialogType.BACKGROUND_LOCATION_RATIONALE)

                        // The flag is written before completion runs, so a call made from the
                        // callback won't show the dialog again; apply() saves it asynchronously.
                        application.preferences.preferences.edit()
                                .putBoolean(AppPreferences.backgroundLocationRationaleShownKey, true)
                                .apply()
                        // Here true means the rationale was shown, not that the permission was
                        // granted, and it makes locationCallback skip its checks.
                        shown = true
                        // On this path callers receive true only.
                        completion(shown)
                        return
                    }
                }
            }
        }

        // Reached on every path except the dialog path above.
        completion(false)
    }

    /**
     * Reports false at once when no beacon UUID is configured and true when scan permission is
     * already held. Otherwise it requests the permission, first showing a rationale dialog if the
     * system asks for one, and the result comes back through BooleanCallbackAdapter.
     */
    fun requestBluetoothScan(completion: (Boolean) -> Unit) {


        val serviceUuid = application.config.configuration.beaconUuid

        if (serviceUuid == null || serviceUuid.isEmpty()) {
            completion(false)
        }
        else if (!application.locationHelper.hasBluetoothScanPermission()) {

            val activity = activity.getContext() as Activity

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.BLUETOOTH_SCAN)) {
                val title = TextHelper.getThemeString(application, R.string.EE_BLUETOOTH_SCAN_PERMISSIONS_TITLE)
                val backgroundLocationName = if (VersionUtils.isSdkAtLeastR()) application.packageManager.backgroundPermissionOptionLabel.toString() else ""
                val message = String.format(TextHelper.getThemeString(application, R.string.EE_BLUETOOTH_SCAN_PERMISSIONS_RATIONALE), backgroundLocationName)
                val action = TextHelper.getThemeString(application, R.string.EE_BLUETOOTH_SCAN_PERMISSIONS_ACTION)
                navigator.showSingleChoiceDialog({
                    // this.activity refers to the ActivityView field, because the local activity
                    // above shadows it with the Activity cast.
                    application.locationHelper.requestBluetoothScanPermission(this.activity as ActivityResultRegistryOwner, BooleanCallbackAdapter(completion))
                },
                    title, message, action, true, true, HomeNavigator.DialogType.BACKGROUND_LOCATION_RATIONALE)
            }
            else {
                application.locationHelper.requestBluetoothScanPermission(this.activity as ActivityResultRegistryOwner, BooleanCallbackAdapter(completion))
            }
        }
        else {
            completion(true)
        }
    }
}
