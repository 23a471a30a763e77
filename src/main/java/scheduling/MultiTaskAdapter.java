package scheduling;

import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.PermissionHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.PermissionSettingsListener;
import com.vallera.branovan.android.client.whitelabel.lib.utils.SnackbarManager;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;

import l8.d0;

import m7.z2_2;

import permissions.PermissionManager;

import ra.l0_2;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Fields are cast per interface method. kind matters only in then(): 2 reports a task to a
 * TaskCompletionSource, and any other value treats target as an hc.b_2.
 */
public final class MultiTaskAdapter implements com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection, com.google.firebase.inject.Deferred.DeferredHandler, Continuation, PermissionHelper.PermissionCallback {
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
        int requestCode = PermissionManager.REQUEST_CODE;
        // On denial, the settings alert is shown only if the manager still holds an activity. A
        // grant goes straight to onPermissionGranted.
        if (!bool) {
            WhiteLabelMainActivity activity = (WhiteLabelMainActivity) manager.activity;
            SnackbarManager snackbarManager = UiUtils.snackbarManager;
            if (activity != null) {
                PermissionSettingsListener settingsListener = new PermissionSettingsListener(activity);
                activity.dialogStack.showAlert(settingsListener,
                        TextHelper.getThemeString(activity, R.string.EE_CAMERA_PERMISSION_DENIED_TITLE),
                        TextHelper.getThemeString(activity, R.string.EE_CAMERA_PERMISSION_DENIED_MESSAGE),
                        TextHelper.getThemeString(activity, R.string.EE_DELETE_ACCOUNT_ALERT_CONFIRMATION_NO),
                        TextHelper.getThemeString(activity, R.string.EE_LOCATION_SETTINGS_REMINDER_ACTION), false, "");
            }
        } else {
            manager.onPermissionGranted();
        }
    }

    @Override
    public final void handle(com.google.firebase.inject.Provider provider) {
        na.a_2 analyticsHolder = (na.a_2) target;
        Objects.requireNonNull(analyticsHolder);
        pg.i_2 logger = pg.i_2.n;
        logger.e("AnalyticsConnector now available.");
        com.google.firebase.analytics.connector.AnalyticsConnector connector = (com.google.firebase.analytics.connector.AnalyticsConnector) provider.get();
        z2_2 wrapper = new z2_2(connector);
        na.b_2 analyticsListener = new na.b_2();
        // Registration tries the clx origin first and falls back to crash. If both return null,
        // breadcrumbs and the bridge are never wired, and only a warning is logged.
        com.google.firebase.analytics.connector.AnalyticsConnector.AnalyticsConnectorHandle listener = connector.registerAnalyticsConnectorListener("clx", analyticsListener);
        if (listener == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null);
            }
            com.google.firebase.analytics.connector.AnalyticsConnector.AnalyticsConnectorHandle analyticsConnectorListener = connector.registerAnalyticsConnectorListener("crash", analyticsListener);
            listener = analyticsConnectorListener;
            if (listener != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null);
            }
        }
        if (listener != null) {
            logger.e("Registered Firebase Analytics listener.");
            pa.d_2 breadcrumbHandler = new pa.d_2();
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            pa.c_2 analyticsBridge = new pa.c_2(wrapper);
            // While holding the holder's lock, queued breadcrumbs are replayed into the new
            // handler before the holder and listener are switched to it.
            synchronized (analyticsHolder) {
                for (qa.a_2 breadcrumb : (ArrayList<qa.a_2>) analyticsHolder.c) {
                    breadcrumbHandler.a(breadcrumb);
                }
                analyticsListener.b = breadcrumbHandler;
                analyticsListener.a = analyticsBridge;
                analyticsHolder.b = breadcrumbHandler;
                analyticsHolder.a = analyticsBridge;
            }
        } else {
            logger.k("Could not register Firebase Analytics listener; a listener is already registered.", null);
        }
    }

    @Override
    public final Object then(final Task task) {
        switch (this.kind) {
            case 2:
                TaskCompletionSource callback = (TaskCompletionSource) target;
                ExecutorService executor = l0_2.a;
                // Success passes task.getResult() to setResult. Failure passes the task's exception
                // to setException, and a null exception throws NullPointerException instead.
                if (task.isSuccessful()) {
                    callback.setResult(task.getResult());
                    return null;
                }
                Exception failure = task.getException();
                Objects.requireNonNull(failure);
                callback.setException(failure);
                return null;
            default:
                hc.b_2 remoteConfigManager = (hc.b_2) target;
                Objects.requireNonNull(remoteConfigManager);
                if (task.isSuccessful()) {
                    ic.e_2 configCache = remoteConfigManager.c;
                    // Resets configCache.c under the cache lock, then deletes cacheKey.b's file
                    // under a separate lock.
                    synchronized (configCache) {
                        configCache.c = (d0) Tasks.forResult(null);
                    }
                    ic.k_2 cacheKey = configCache.b;
                    synchronized (cacheKey) {
                        cacheKey.a.deleteFile(cacheKey.b);
                    }
                    // A null result still returns true; only the experiments update is skipped.
                    if (task.getResult() != null) {
                        JSONArray jSONArray = ((ic.f) task.getResult()).d;
                        if (remoteConfigManager.a != null) {
                            // Parse and update failures are logged and swallowed, so they never
                            // change the returned value.
                            try {
                                List<Map<String, String>> experiments = hc.b_2.b(jSONArray);
                                remoteConfigManager.a.c(experiments);
                            } catch (JSONException exception) {
                                Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", exception);
                            } catch (ea.a_2 exception) {
                                Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", exception);
                            }
                        }
                    } else {
                        Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.");
                    }
                    // Any successful task returns true and any unsuccessful one returns false,
                    // regardless of the experiments step.
                    return true;
                }
                return false;
        }
    }
}
