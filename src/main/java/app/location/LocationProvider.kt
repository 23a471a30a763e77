/*
 * Supplies a device location from the fused location client, falling back to the last cached fix,
 * then a location read from preferences, then the configured default. Fixes reach storeLocation
 * from getLocation's success listener or from a dispatcher, which caches them in memory and
 * persists them to preferences. Callbacks are held weakly and notified by LocationDispatcher,
 * which locks this instance. Every method declared directly on the class is synchronized on the
 * instance.
 */
package app.location

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Tasks
import com.vallera.branovan.android.client.whitelabel.lib.DataStore
import com.vallera.branovan.android.client.whitelabel.lib.utils.AppPreferences
import com.vallera.branovan.android.client.whitelabel.lib.utils.PermissionHelper
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import timber.log.Timber

class LocationProvider(context: Context,
                       val displayCache: DataStore,
                       val preferences: AppPreferences,
                       val preferCached: Boolean,
                       val permissions: PermissionHelper) {
    val clientProvider: LocationClientProvider =
        DefaultLocationClientProvider(context)
    var lastLocation: Location? = null
    /**
     * Only read here; together with preferCached it decides whether the fused client is queried.
     */
    var requestingUpdates: Boolean = false
    /**
     * Weak references so registration doesn't keep callbacks alive; copy-on-write iteration works
     * on a snapshot.
     */
    val callbacks = CopyOnWriteArrayList<WeakReference<LocationCallback>>()
    var cancellationSource: CancellationTokenSource? = null

    @SuppressLint("MissingPermission")
    @Synchronized
    fun getLocation(): Location? {
        // Without permission, or when neither flag is set, the fused client is skipped and only
        // the stored fallbacks below are used.
        if (permissions.hasLocationPermission() && (requestingUpdates || preferCached)) {
            try {
                val task =
                    clientProvider
                        .getLocationClient()
                        .lastLocation
                // The listener caches the result, so lastLocation updates even when the wait is
                // skipped on the main thread; in that case this call returns the previously cached
                // value.
                task.addOnSuccessListener { location: Location? -> storeLocation(location) }
                // Only block for the result when not on the main thread
                if (Thread.currentThread() != Looper.getMainLooper().thread) Tasks.await(
                    task,
                    1,
                    TimeUnit.SECONDS
                )
            } catch (e: TimeoutException) {
                // On timeout the previously cached value is used.
                Timber.e(e, "Timed out waiting for last location")
            } catch (e: Exception) {
                Timber.e(e, "General exception when waiting for last location")
            }
        }
        // Fallback order: cached fix, then the location read from preferences, then the
        // configuration's defaultLocation; the result is null only if the first two are null and
        // no configuration exists.
        var result = lastLocation
        if (result == null) {
            result = preferences.lastKnownLocation
            if (result == null) {
                if (displayCache.hasConfiguration()) {
                    result = displayCache.getConfigurationOrDefault().defaultLocation
                }
            }
        }
        return result
    }

    @Synchronized
    fun addCallback(callback: LocationCallback) {
        // Matches by equality against live referents, so one callback is registered once; entries
        // for collected callbacks are not pruned.
        var found = false
        for (ref in callbacks) {
            val host = ref.get()
            if (host != null && host == callback) {
                found = true
                break
            }
        }
        if (!found) {
            callbacks.add(WeakReference(callback))
        }
    }

    @Synchronized
    fun removeCallback(callback: LocationCallback) {
        // Only a live reference equal to the callback is removed; cleared references stay in the
        // list.
        var registered: WeakReference<LocationCallback>? = null
        for (ref in callbacks) {
            val host = ref.get()
            if (host != null && host == callback) {
                registered = ref
                break
            }
        }
        if (registered != null) {
            callbacks.remove(registered)
        }
    }

    @SuppressLint("MissingPermission")
    @Synchronized
    fun requestLocation(completion: Function1<Location?, Unit>) {
        try {
            if (permissions.hasLocationPermission() && (requestingUpdates || preferCached)) {
                // The newest token source is kept in cancellationSource, replacing any earlier
                // one.
                val cancellationSource = CancellationTokenSource()
                val task = clientProvider.getLocationClient().getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, cancellationSource.token)
                this.cancellationSource = cancellationSource
                // Only success reaches completion, and its result can be null; a failed task never
                // calls completion, and the result isn't stored here.
                task.addOnSuccessListener(completion)
            } else {
                // Answers synchronously from the fallback chain; completion isn't called when that
                // yields null.
                val location = getLocation()
                if (location != null) {
                    completion(location)
                }
            }
        } catch (ex: Exception) {
            Timber.e("Exception when requesting location updates")
            // An exception while starting the request reports null to completion.
            completion(null)
        }
    }

    @Synchronized
    fun storeLocation(location: Location?) {
        // A null location clears the in-memory cache but leaves the persisted coordinates
        // untouched.
        lastLocation = location
        if (location != null) {
            val editor: SharedPreferences.Editor = preferences.preferences.edit()
            // Coordinates are narrowed to Float, which keeps about seven significant digits, so
            // 48.8583701 is stored as roughly 48.85837.
            editor.putFloat(
                AppPreferences.lastKnownLocationLatKey,
                location.latitude.toFloat()
            )
            editor.putFloat(
                AppPreferences.lastKnownLocationLonKey,
                location.longitude.toFloat()
            )
            // apply() commits asynchronously, so this call doesn't wait for the disk write.
            editor.apply()
        }
    }

    fun interface LocationCallback {
        fun onLocation(location: Location)
    }

    /**
     * Supplies the fused client that getLocation and requestLocation query.
     */
    fun interface LocationClientProvider {
        fun getLocationClient(): FusedLocationProviderClient
    }

    class DefaultLocationClientProvider(val context: Context) :
        LocationClientProvider {
        /**
         * The client is created on first use and reused for later calls.
         */
        val clientLazy = lazy { LocationServices.getFusedLocationProviderClient(context) }

        override fun getLocationClient(): FusedLocationProviderClient {
            return clientLazy.value
        }
    }
}
