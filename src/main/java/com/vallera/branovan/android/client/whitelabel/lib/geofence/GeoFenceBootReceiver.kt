/*
 * Restores geofences after the device boots by starting a site search through the application
 * object. The search runs only when the build enables background location and, on Android 11 (SDK
 * R) and later, the user has granted background location permission. onReceive blocks on a
 * CountDownLatch handed to the search callback for up to five seconds. A missing context and any
 * other intent action are only logged.
 */
package com.vallera.branovan.android.client.whitelabel.lib.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.utils.PermissionHelper
import com.vallera.branovan.android.client.whitelabel.lib.utils.VersionUtils

import logging.Logger2

import scheduling.MultiCallback

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * This receiver handles boot completed events for geofencing.
 */
class GeoFenceBootReceiver : BroadcastReceiver() {

	override fun onReceive(context: Context?, intent: Intent?) {
		val log = Logger2.writer
		log.info("BOOT RECEIVER CALLED")
		// A null context skips this whole block, which leaves restoreFences null; the check at the
		// end tests for exactly that case.
		val restoreFences = context?.let {
			when (intent?.action) {
				Intent.ACTION_BOOT_COMPLETED -> {
					// The safe call makes this a Boolean?, so the comparison with true below
					// treats a null result like false.
					val backgroundLocation = it.getResources()?.getBoolean(R.bool.background_location)
					log.info("Background location: %s", backgroundLocation)
					if (backgroundLocation == true) {
						log.info("Processing fences now")
						it.applicationContext.let { app ->
							val wl = app as WhiteLabelApplication
							val isSdkAtLeastR = VersionUtils.isSdkAtLeastR()
							if (!app.resources.getBoolean(R.bool.background_location)) {
								// handle scenario where background location is disallowed by build alone
								log.info("Ignoring work request as background location disallowed in build")
							} else if (isSdkAtLeastR && !PermissionHelper(app).hasBackgroundLocationPermission) {
								// handle scenario where background location is allowed by build but not granted by user
								log.info("Ignoring work request as running on Android 11 and missing background location permissions granted by user")
							} else {
								// requeue fence search, blocking for up to 5 seconds for completion
								val latch = CountDownLatch(1)
								// The latch goes into the callback. await returns when the latch
								// reaches zero or after five seconds, whichever comes first. Its
								// boolean result is ignored, so a timeout is not told apart from
								// completion.
								wl.searchSites(MultiCallback(wl, latch))
								try {
									latch.await(5, TimeUnit.SECONDS)
								} catch (e: InterruptedException) {
									Logger2.writer.error(e, "Interrupted while waiting for geofence latch")
								}
							}
						}
					} else {
						log.info("Boot handling ignored, background location not enabled")
					}
				}
				else -> {
					log.info("Unhandled intent with action: %s", intent?.action)
				}
			}
			Logger2.writer.info("Boot receiver done restoring fences")
		}

		if (restoreFences == null) {
			Logger2.writer.info("Context missing, cannot handle boot event")
		}
	}

	companion object {
		const val DEFAULT_FLAGS = 0
	}
}
