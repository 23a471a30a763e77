/*
 * Three shared tasks run SDK maintenance steps by kind: refreshing app settings for applications
 * with queued events, starting in-app purchase tracking, and enabling integrity checks. Each step
 * is skipped while its guard class is flagged as crashing, and throwables go to CrashShieldHandler
 * instead of escaping run.
 */
package app.tasks;

import com.facebook.appevents.AccessTokenAppIdPair;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.iap.InAppPurchaseManager;
import com.facebook.appevents.integrity.IntegrityManager;
import com.facebook.internal.FetchedAppSettingsManager;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.facebook.appevents.ml.ModelManager;

import java.util.HashSet;
import java.util.Set;

public final class MaintenanceTask implements Runnable {
    public static final MaintenanceTask cacheTask = new MaintenanceTask(0);
    public static final MaintenanceTask featureTask = new MaintenanceTask(1);
    public static final MaintenanceTask integrityTask = new MaintenanceTask(2);

    public final int kind;

    public MaintenanceTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 2, and any value other than 0 or 1, takes the default branch.
        switch (this.kind) {
            case 0:
                HashSet<String> hashSet = new HashSet<>();
                AppEventQueue flusher = AppEventQueue.INSTANCE;
                // When AppEventQueue is flagged or getKeySet throws, keys stays an empty set and
                // no settings are queried.
                boolean disabled = CrashShieldHandler.isObjectCrashing(AppEventQueue.class);
                Set keys = new HashSet<AccessTokenAppIdPair>();
                if (!disabled) {
                    try {
                        keys = AppEventQueue.getKeySet();
                    } catch (Throwable e) {
                        CrashShieldHandler.handleThrowable(e, AppEventQueue.class);
                    }
                }
                for (AccessTokenAppIdPair key : (Set<AccessTokenAppIdPair>) keys) {
                    // Collecting application ids into a HashSet queries each id once, even when
                    // several token/app pairs share it. For example, pairs (A, app1), (B, app1)
                    // and (A, app2) give two queries.
                    hashSet.add(key.getApplicationId());
                }
                for (String s : hashSet) {
                    FetchedAppSettingsManager settingsManager = FetchedAppSettingsManager.INSTANCE;
                    FetchedAppSettingsManager.queryAppSettings(s, true);
                }
                return;
            case 1:
                // Tracking starts only while InAppPurchaseManager is not flagged as crashing.
                if (!CrashShieldHandler.isObjectCrashing(InAppPurchaseManager.class)) {
                    try {
                        InAppPurchaseManager.startTracking();
                    } catch (Throwable e) {
                        CrashShieldHandler.handleThrowable(e, InAppPurchaseManager.class);
                    }
                }
                return;
            default:
                ModelManager featureInitializer = ModelManager.INSTANCE;
                if (!CrashShieldHandler.isObjectCrashing(ModelManager.class)) {
                    try {
                        IntegrityManager.enable();
                    } catch (Throwable e) {
                        CrashShieldHandler.handleThrowable(e, ModelManager.class);
                    }
                }
                return;
        }
    }
}
