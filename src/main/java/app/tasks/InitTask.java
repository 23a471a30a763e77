/*
 * Four shared tasks run background SDK steps chosen by kind. Most steps are guarded by
 * CrashShield, so a class flagged as disabled is skipped and a throwable goes to
 * CrashShield.handle rather than leaving run. Kind 0 persists and replaces the event store. Kind 1
 * reloads event-filter rules from app settings. Kind 2 gathers purchases and logs them. Any other
 * kind submits the model-initialization task to the SDK executor. In kind 2, the first purchase
 * query and the final logging call run outside any guard.
 */
package app.tasks;

import android.content.Context;

import appsettings.AdIdentifiers;
import appsettings.AppSettings;
import appsettings.SettingsManager;
import billing.BillingHelper;
import billing.PurchaseLogger;
import crashshield.CrashShield;
import eventfilter.EventFilterManager;
import eventfilter.FilterRules;
import features.FeatureInitializer;
import models.ModelInitializer;
import store.EventStore;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.SdkCore;

public final class InitTask implements Runnable {
    public static final InitTask setupTask;
    public static final InitTask settingsTask;
    public static final InitTask tokenTask;
    public static final InitTask billingTask;
    /**
     * Fixed in the constructor; the four static instances use 0 through 3, and any value other
     * than 0, 1 or 2 runs the default branch.
     */
    public final int kind;

    public InitTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                EventFlusher flusher = EventFlusher.INSTANCE;
                if (!CrashShield.isDisabled(EventFlusher.class)) {
                    try {
                        EventPersister persister = EventPersister.INSTANCE;
                        // Persisting comes before the store is swapped, so events already buffered
                        // are written out instead of being dropped with the old store; if persist
                        // throws, the old store is kept.
                        EventPersister.persist(EventFlusher.store);
                        EventFlusher.store = new EventStore(4);
                        break;
                    } catch (Throwable e) {
                        CrashShield.handle(e, EventFlusher.class);
                        break;
                    }
                }
                break;
            case 1:
                EventFilterManager filterManager = EventFilterManager.INSTANCE;
                if (!CrashShield.isDisabled(EventFilterManager.class)) {
                    try {
                        SdkCore core = SdkCore.INSTANCE;
                        AdIdentifiers identifiers = AdIdentifiers.Companion.get(SdkCore.getApplicationContext());
                        // When ad identifiers report limited tracking, the branch does nothing and
                        // enabled keeps its previous value; a null identifier object counts as not
                        // limited.
                        if (!(identifiers != null && identifiers.trackingLimited)) {
                            EventFilterManager instance = EventFilterManager.INSTANCE;
                            if (!CrashShield.isDisabled(instance)) {
                                try {
                                    SettingsManager settingsManager = SettingsManager.INSTANCE;
                                    AppSettings settings = SettingsManager.querySettings(SdkCore.getApplicationId(), false);
                                    if (settings != null) {
                                        String json = settings.paramsJson;
                                        if (json != null) {
                                            FilterRules.Companion companion = FilterRules.Companion;
                                            try {
                                                CopyOnWriteArraySet set = (CopyOnWriteArraySet) FilterRules.rules();
                                                // Existing rules are cleared before loading, so new
                                                // settings replace them rather than adding to them;
                                                // malformed JSON is ignored after the clear, so the
                                                // old rules are not restored.
                                                set.clear();
                                                companion.load(new JSONObject(json));
                                            } catch (JSONException unused) {
                                            }
                                        }
                                    }
                                } catch (Throwable e) {
                                    CrashShield.handle(e, instance);
                                }
                            }
                            // Enabled is set after the reload even when settings or their JSON are
                            // missing or the inner reload failed.
                            EventFilterManager.enabled = true;
                            break;
                        }
                    } catch (Throwable e) {
                        CrashShield.handle(e, EventFilterManager.class);
                        break;
                    }
                }
                break;
            case 2:
                SdkCore sdkCore = SdkCore.INSTANCE;
                Context context = SdkCore.getApplicationContext();
                BillingHelper billingHelper = BillingHelper.INSTANCE;
                ArrayList purchases = BillingHelper.queryPurchases(context, PurchaseLogger.billingService);
                // Purchase history is consulted only when the direct query returns nothing. A
                // billing service object must exist and the loaded IInAppBillingService class must
                // declare getPurchaseHistory, or the list stays empty.
                if (purchases.isEmpty()) {
                    Object service = PurchaseLogger.billingService;
                    if (!CrashShield.isDisabled(BillingHelper.class)) {
                        try {
                            purchases = new ArrayList();
                            if (service != null) {
                                Class serviceClass = billingHelper.loadClass(context, "com.android.vending.billing.IInAppBillingService");
                                if (serviceClass != null && billingHelper.findMethod(serviceClass, "getPurchaseHistory") != null) {
                                    purchases = billingHelper.filterPurchases(billingHelper.queryPurchaseHistory(context, service));
                                }
                            }
                        } catch (Throwable e) {
                            CrashShield.handle(e, BillingHelper.class);
                            // A throwable here, or a disabled BillingHelper, leaves purchases
                            // null, and that null is still passed to logPurchases below.
                            purchases = null;
                        }
                    } else {
                        purchases = null;
                    }
                }
                PurchaseLogger purchaseLogger = PurchaseLogger.INSTANCE;
                PurchaseLogger.logPurchases(context, purchases, false);
                break;
            default:
                FeatureInitializer featureInitializer = FeatureInitializer.INSTANCE;
                if (!CrashShield.isDisabled(FeatureInitializer.class)) {
                    try {
                        ModelInitializer modelInitializer = ModelInitializer.INSTANCE;
                        Class<ModelInitializer> cls = ModelInitializer.class;
                        // Only the submission is done under the ModelInitializer class lock.
                        synchronized (cls) {
                            if (!CrashShield.isDisabled(cls)) {
                                try {
                                    SdkCore core = SdkCore.INSTANCE;
                                    SdkCore.getExecutor().execute(SetupTask.flagTask);
                                } catch (Throwable e) {
                                    CrashShield.handle(e, cls);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        CrashShield.handle(e, FeatureInitializer.class);
                        break;
                    }
                }
                break;
        }
    }

    static {
        // Created once at class load and shared, so each kind's work can be submitted without
        // allocating a new task.
        setupTask = new InitTask(0);
        settingsTask = new InitTask(1);
        tokenTask = new InitTask(2);
        billingTask = new InitTask(3);
    }
}
