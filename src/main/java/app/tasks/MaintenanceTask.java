package app.tasks;

import appsettings.GateKeepers;
import appsettings.SettingsManager;
import billing.PurchaseTracker;
import crashshield.CrashShield;
import features.FeatureInitializer;
import integrity.IntegrityManager;

import java.util.HashSet;
import java.util.Set;

import sdk.SdkCore;

/**
 * Shared runnables selected by kind: 0 refreshes settings, 1 starts purchase tracking, and 2
 * enables integrity checks.
 */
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
        switch (this.kind) {
            case 0:
                // A set, so each application id is queried once even when several stored keys
                // share it.
                HashSet<String> hashSet = new HashSet<>();
                EventFlusher flusher = EventFlusher.INSTANCE;
                boolean disabled = CrashShield.isDisabled(EventFlusher.class);
                Set keys = null;
                if (!disabled) {
                    try {
                        keys = EventFlusher.store.keySet();
                    } catch (Throwable e) {
                        CrashShield.handle(e, EventFlusher.class);
                    }
                }
                for (EventKey key : (Set<EventKey>) keys) {
                    hashSet.add(key.applicationId);
                }
                for (String s : hashSet) {
                    SettingsManager settingsManager = SettingsManager.INSTANCE;
                    SettingsManager.querySettings(s, true);
                }
                return;
            case 1:
                // Once CrashShield has disabled PurchaseTracker, tracking is never started from
                // here.
                if (!CrashShield.isDisabled(PurchaseTracker.class)) {
                    try {
                        PurchaseTracker.INSTANCE.start();
                    } catch (Throwable e) {
                        CrashShield.handle(e, PurchaseTracker.class);
                    }
                }
                return;
            default:
                FeatureInitializer featureInitializer = FeatureInitializer.INSTANCE;
                if (!CrashShield.isDisabled(FeatureInitializer.class)) {
                    try {
                        if (!CrashShield.isDisabled(IntegrityManager.class)) {
                            try {
                                // enabled is set before the gatekeeper lookup, so it stays true
                                // even if that lookup throws.
                                IntegrityManager.enabled = true;
                                GateKeepers gateKeepers = GateKeepers.INSTANCE;
                                SdkCore sdkCore = SdkCore.INSTANCE;
                                IntegrityManager.sampleEnabled = GateKeepers.isEnabled("FBSDKFeatureIntegritySample", SdkCore.getApplicationId(), false);
                            } catch (Throwable e) {
                                CrashShield.handle(e, IntegrityManager.class);
                            }
                        }
                    } catch (Throwable e) {
                        CrashShield.handle(e, FeatureInitializer.class);
                    }
                }
                return;
        }
    }
}
