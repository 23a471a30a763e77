/*
 * Runs one of several deferred actions chosen by kind, using payload and extra as that action's
 * inputs. Each kind casts them to different types, so whoever builds the task must pair them
 * correctly or run throws ClassCastException. The actions record which SDK kits are present, log
 * an app event, finish a gate-keeper fetch, run UI steps on fragments and dialogs, and show a
 * snackbar. The snackbar branch also handles every kind without its own case, and it reschedules
 * itself with kind 8 while another snackbar is showing.
 */
package app.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.material.snackbar.Snackbar;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.utils.AnalyticsTracker;
import com.vallera.branovan.android.client.whitelabel.lib.utils.FragmentMessageListener;
import com.vallera.branovan.android.client.whitelabel.lib.utils.SnackbarCallback;
import com.vallera.branovan.android.client.whitelabel.lib.utils.SnackbarManager;
import com.vallera.branovan.android.client.whitelabel.lib.utils.VersionUtils;
import com.vallera.branovan.android.sdk.message.VerifyConsumerMessage;
import com.vallera.branovan.android.sdk.model.HeroImage;

import app.navigation.HomeNavigator;
import app.ui.CardDialogFragment;
import app.ui.RegisterFragment;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLoggerImpl;
import com.facebook.appevents.codeless.CodelessLoggingEventListener;
import com.facebook.internal.FetchedAppGateKeepersManager;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import session.SessionTimer;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import logging.Logger2;

public final class ActionTask implements Runnable {
    /**
     * Selects the branch in run; kinds 3 and 8, and any value below 0 or above 7, reach the
     * default snackbar branch.
     */
    public final int kind;
    public final Object payload;
    public final Object extra;

    public ActionTask(Object payload, Object extra, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                Context context = (Context) payload;
                AppEventsLoggerImpl logger = (AppEventsLoggerImpl) extra;
                Intrinsics.checkNotNullParameter(context, "$context");
                Intrinsics.checkNotNullParameter(logger, "$logger");
                Bundle bundle = new Bundle();
                // The loop runs for i from 0 to 10 inclusive, one pass per entry in the parallel
                // class-name and bundle-key arrays, which must keep the same length and order.
                int i = 0;
                // Bit i is set when the i-th kit class is on the classpath.
                int bitmask = 0;
                while (true) {
                    try {
                        // A missing class throws ClassNotFoundException, which skips both the
                        // bundle key and the bit for that index.
                        Class.forName(new String[]{"com.facebook.core.Core", "com.facebook.login.Login", "com.facebook.share.Share", "com.facebook.places.Places", "com.facebook.messenger.Messenger", "com.facebook.applinks.AppLinks", "com.facebook.marketing.Marketing", "com.facebook.gamingservices.GamingServices", "com.facebook.all.All", "com.android.billingclient.api.BillingClient", "com.android.vending.billing.IInAppBillingService"}[i]);
                        bundle.putInt(new String[]{"core_lib_included", "login_lib_included", "share_lib_included", "places_lib_included", "messenger_lib_included", "applinks_lib_included", "marketing_lib_included", "gamingservices_lib_included", "all_lib_included", "billing_client_lib_included", "billing_service_lib_included"}[i], 1);
                        bitmask |= 1 << i;
                    } catch (ClassNotFoundException unused) {
                    }
                    if (i == 10) {
                        break;
                    }
                    i++;
                }
                SharedPreferences sharedPreferences = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0);
                // Logs only when the set of kits differs from the stored one. For example, if only
                // Core and Login load, bitmask is 0b11 = 3: a stored 3 means no event, while a
                // stored 0 saves 3 and logs fb_sdk_initialize with both flags in the bundle.
                if (sharedPreferences.getInt("kitsBitmask", 0) != bitmask) {
                    sharedPreferences.edit().putInt("kitsBitmask", bitmask).apply();
                    logger.logEventImplicitly("fb_sdk_initialize", null, bundle);
                    return;
                }
                return;
            case 1:
                String str = (String) payload;
                Bundle bundle2 = (Bundle) extra;
                // Skipped entirely while CodelessLoggingEventListener is flagged as crashing; any
                // throwable from logging goes to CrashShieldHandler instead of propagating out of
                // run.
                if (!CrashShieldHandler.isObjectCrashing(CodelessLoggingEventListener.class)) {
                    try {
                        Intrinsics.checkNotNullParameter(str, "$eventName");
                        Intrinsics.checkNotNullParameter(bundle2, "$parameters");
                        // A fresh logger is built on the SDK application context for each event.
                        new AppEventsLoggerImpl(FacebookSdk.getApplicationContext(), null, null).logEvent(str, bundle2);
                        return;
                    } catch (Throwable e) {
                        CrashShieldHandler.handleThrowable(e, CodelessLoggingEventListener.class);
                        return;
                    }
                }
                return;
            case 2:
                ((FetchedAppGateKeepersManager.Callback) payload).onCompleted();
                return;
            // Kind 3 was Firebase OptionalProvider.set (package-private in the served
            // firebase-components, whose ComponentRuntime runs its own); nothing here builds it.
            case 4:
                CardDialogFragment cardDialogFragment = (CardDialogFragment) payload;
                WhiteLabelApplication whiteLabelApplication = (WhiteLabelApplication) extra;
                // Does nothing when the dialog has no content view; otherwise requireNonNull
                // throws if the application's session timer is null, before accessibility event
                // type 8 is sent.
                if (cardDialogFragment.contentView != null) {
                    Objects.requireNonNull(whiteLabelApplication.sessionTimer);
                    cardDialogFragment.contentView.sendAccessibilityEvent(8);
                    return;
                }
                return;
            case 5:
                RegisterFragment registerFragment = (RegisterFragment) payload;
                HeroImage heroImage = (HeroImage) extra;
                boolean restoreState = RegisterFragment.restoreState;
                registerFragment.getClass();
                // Static registration state is reset first, whether or not an activity is still
                // attached.
                RegisterFragment.resetStaticState();
                WhiteLabelApplication whiteLabelApplication2 = registerFragment.getWhiteLabelApplication();
                if (whiteLabelApplication2 != null) {
                    // The cancellation analytics event is sent only when the fragment can reach
                    // its application.
                    whiteLabelApplication2.eventTracker.logEvent(AnalyticsTracker.AnalyticsEvent.REGISTRATION_CANCELLED, null);
                }
                WhiteLabelMainActivity whiteLabelMainActivity = (WhiteLabelMainActivity) registerFragment.activity;
                if (whiteLabelMainActivity != null) {
                    // The registration screen is popped before the hero menu opens. Without a hero
                    // image that names a screen, the task stops after the pop and leaves the
                    // fragment registered as a menu click listener.
                    whiteLabelMainActivity.getSupportFragmentManager().popBackStackImmediate();
                    if (heroImage == null || heroImage.getScreen() == null) {
                        return;
                    }
                    whiteLabelMainActivity.getSession().removeMenuClickListener(registerFragment);
                    whiteLabelMainActivity.getSession().openHeroMenu(heroImage);
                    return;
                }
                return;
            case 6:
                HomeNavigator.showVerifyConsumerResult((VerifyConsumerMessage) payload, (WhiteLabelMainActivity) extra);
                return;
            case 7:
                FragmentMessageListener fragmentMessageListener = (FragmentMessageListener) payload;
                Object message = extra;
                // A message for a fragment that is no longer added is dropped with a warning
                // instead of being handled.
                if (fragmentMessageListener.fragment.isAdded()) {
                    fragmentMessageListener.handleMessage(message);
                    return;
                }
                Object[] args = new Object[0];
                Logger2.tree.warn("not propagating message to fragment as not added anymore!", args);
                return;
            default:
                SnackbarManager snackbarManager = (SnackbarManager) payload;
                Snackbar snackbar = (Snackbar) extra;
                Intrinsics.checkNotNullParameter(snackbarManager, "this$0");
                Intrinsics.checkNotNullParameter(snackbar, "$snack");
                try {
                    // The flag is set before show(), so a task that runs in the meantime takes the
                    // retry branch.
                    if (!snackbarManager.showing) {
                        snackbarManager.showing = true;
                        SnackbarCallback snackbarCallback = new SnackbarCallback(snackbarManager);
                        snackbar.addCallback(snackbarCallback);
                        Logger2.tree.debug("Snack will show: %s view: %s", snackbarManager.getSnackbarText(snackbar), snackbar.getView());
                        snackbar.show();
                        // The shown view is registered with the session timer only when the view's
                        // context leads to the application and that application has a timer.
                        WhiteLabelApplication whiteLabelApplication3 = VersionUtils.getWhiteLabelAppFromContext(snackbar.getView().getContext());
                        if (whiteLabelApplication3 != null) {
                            SessionTimer sessionTimer = whiteLabelApplication3.sessionTimer;
                            if (sessionTimer != null) {
                                sessionTimer.track(snackbar.getView());
                            }
                        }
                    } else {
                        // While another snackbar is showing, a new task with kind 8 (handled by
                        // this same default branch) is scheduled 100 ms later with the same
                        // manager and snackbar. For example, three retries that still find showing
                        // true delay this snackbar by 300 ms.
                        snackbarManager.executor.schedule(new ActionTask(snackbarManager, snackbar, 8), 100L, TimeUnit.MILLISECONDS);
                    }
                } catch (Exception e) {
                    // Any exception from showing or scheduling is logged and swallowed; if
                    // scheduling fails, that snackbar is not retried.
                    Logger2.tree.error(e, "Failed to execute or schedule snack", new Object[0]);
                }
                return;
        }
    }
}
