/*
 * Hosts the app's main screen and coordinates its fragments, dialogs, links, pushes and sign-in.
 * onCreate builds the fragment host, dialog manager, navigator and helpers in dependency order,
 * routes startup to home or welcome, loads the Azure settings and runs checkForUpdates. That
 * method enforces config version rules, then opens a pending link or searches sites for the
 * signed-in consumer. Links and pushes that arrive before the screen is ready are retried on short
 * delays, keyed on the `resumed` flag and the readiness checks in openUriDelayed. onResume
 * registers ActivityStateCallbacks on the config store and onPause removes it; back presses pass
 * through lower dialogs, BackPressHandler fragments and root-fragment rules in turn.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.activity;

import android.animation.Animator;
import android.app.Activity;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.SearchRecentSuggestions;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultRegistry;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.auth.AccountCheckLambda;
import app.auth.AccountsLoadCallback;
import app.auth.AppCreatedListener;
import app.auth.AzureAuthenticator;
import app.auth.AzureConfigTypeRef;
import callbacks.ActivityUriRunnable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.imotaxi.australia.R;
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.common.logging.Logger;
import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.azure.AzureConfig;
import com.vallera.branovan.android.client.whitelabel.lib.bt.BeaconScanningService;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ActionBarHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ActivityResultHandler;
import com.vallera.branovan.android.client.whitelabel.lib.utils.AnalyticsTracker;
import com.vallera.branovan.android.client.whitelabel.lib.utils.AppIndexReporter;
import com.vallera.branovan.android.client.whitelabel.lib.utils.AppPreferences;
import com.vallera.branovan.android.client.whitelabel.lib.utils.BrightnessHandler;
import com.vallera.branovan.android.client.whitelabel.lib.utils.DelayedAccountCheck;
import com.vallera.branovan.android.client.whitelabel.lib.utils.DialogManager;
import com.vallera.branovan.android.client.whitelabel.lib.utils.GoogleSignInLauncher;
import com.vallera.branovan.android.client.whitelabel.lib.utils.JsonMapperHolder;
import com.vallera.branovan.android.client.whitelabel.lib.utils.LocationPermissionHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ProviderInstallHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ScreenNavigator;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.SearchSuggestionsProvider;
import com.vallera.branovan.android.client.whitelabel.lib.utils.SwipeDismissTouchListener;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.VersionUtils;
import com.vallera.branovan.android.sdk.model.AccessToken;
import com.vallera.branovan.android.sdk.model.AccessTokenType;
import com.vallera.branovan.android.sdk.model.Consumer;
import com.vallera.branovan.android.sdk.model.HeroImage;

import comparison.ComparisonUtils;

import app.branovan.support.BranovanSdkForwarder;

import app.ui.BackPressHandler;
import app.ui.BrowseTabFragment;
import app.ui.EmptyWalletFragment;
import app.ui.HeroImagesFragment;
import app.ui.ListPickerDialogFragment;
import fragments.MainMenuFragment;
import app.ui.MyStuffFragment;
import app.ui.RegisterFragment;
import app.ui.SiteLocatorFragment;
import app.ui.WelcomeFragment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.location.LocationProvider;

import memory.TrimMemoryLogger;

import app.menu.EmptyHeroMenu;
import app.menu.HeroMenuContract;
import app.menu.HeroMenuFragment;

import app.messages.PushHolder;

import app.navigation.HomeNavigator;
import app.navigation.MainView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import runnables.ActivityTaskRunnable;

import app.site.SiteSettings;

import tasks.ApplicationRunnable;
import tasks.PushRunnable;
import tasks.SiteSearchCallback;

import timber.log.Timber;

public class WhiteLabelMainActivity extends BaseActivity
        implements ListPickerDialogFragment.ListPickerHost {
    /**
     * Intent extra key under which a PushHolder arrives. It is prefixed with the class name so it
     * cannot clash with other extras. onResume reads the extra and then removes it, so a push is
     * handled once per intent.
     */
    public static final String PUSH_HOLDER_EXTRA = WhiteLabelMainActivity.class.getName() + ".pushHolder";
    /**
     * Never returns null. Until showDialog has stored a hero menu, each call returns a fresh
     * EmptyHeroMenu, so callers such as clearSession and refreshMenu need no null check.
     */
    @Override
    public final HeroMenuContract getSession() {
        final HeroMenuContract session = heroImageView;
        return session == null ? new EmptyHeroMenu() : session;
    }

    /**
     * Waits for the application's search latch on a background thread, then continues on the main thread.
     */
    public static final class ResumeWaiterTask implements Runnable {
        /**
         * Both references are weak, so a queued task does not keep the activity or its thread
         * reachable after the activity is gone.
         */
        public final WeakReference<WhiteLabelMainActivity> activityRef;
        public final WeakReference<HandlerThread> threadRef;

        public ResumeWaiterTask(WhiteLabelMainActivity activity, HandlerThread thread) {
            this.activityRef = new WeakReference<>(activity);
            this.threadRef = new WeakReference<>(thread);
        }

        @Override
        public final void run() {
            // If the activity has already been collected, run does nothing and the follow-up step
            // is skipped.
            final WhiteLabelMainActivity activity = activityRef.get();
            if (activity != null) {
                try {
                    final WhiteLabelApplication app = activity.getApp();
                    // Waits at most 10 seconds. The boolean result of await is ignored, so a
                    // timeout continues exactly like a release. An exception, such as an
                    // interrupt, is logged and also continues.
                    app.searchLatch.await(10L, TimeUnit.SECONDS);
                } catch (Exception e) {
                    Timber.e(e, "Exception when waiting for has handled search");
                }
                // The rest of the resume work is handed to the main thread as ActivityTaskRunnable
                // with code 2, because this method runs on the HandlerThread that onResume starts.
                UiUtils.runOnMain(new ActivityTaskRunnable(this, activity, 2));
            }
        }
    }
    /**
     * False in onCreate and onPause, and true only at the end of a completed onResume. It is
     * volatile so that a value written by a lifecycle callback is visible to reads on any other
     * thread.
     */
    public volatile boolean resumed;
    /**
     * Assigned in onCreate only after the debugger check. It therefore stays null when a debugger
     * is attached at creation.
     */
    public WhiteLabelApplication application;
    public CoordinatorLayout coordinatorLayout;
    public FrameLayout fragmentContainer;
    public AzureAuthenticator azureAuthHelper;
    public FrameLayout lowerDialogContainer;

    public BrightnessHandler uiHandler;

    public ActionBarHelper appHelper;
    public ScreenNavigator screenResourceForwarder;
    public ActivityResultHandler resultHandler;
    public ActivityStateCallbacks appStateListener;
    /**
     * Set when request code 262 returns in onActivityResult. onPostResume consumes it by running
     * installProvider again and then clearing it.
     */
    public boolean pendingWalletRefresh;
    public ComparisonUtils permissionsHelper;
    public ProviderInstallHelper badgeUpdater;
    public GoogleSignInLauncher googleSignInHelper;

    public final TrimMemoryLogger syncLock = new TrimMemoryLogger();

    public ConnectivityManager connectivityManager;
    public DisplayMetrics displayMetrics;
    public androidx.appcompat.app.ActionBar actionBar;
    public InputMethodManager inputMethodManager;
    public CardView topCardContainer;
    public TransitionInflater transitionInflater;
    public Transition listExpandTransition;
    /**
     * Original layout height of the top card, read once in onCreate. It is only set when the
     * display type resource is "top_dialog".
     */
    public int cardHeight;

    public HomeNavigator navigator;
    public DialogManager dialogStack;

    /**
     * Link held until the screen is ready. openUriDelayed stores it while waiting and clears it
     * when the timeout runs out. checkForUpdates takes it and clears it before opening.
     */
    public Uri pendingUri;
    /**
     * Set by showDialog and may be null. Read it through getSession, which substitutes an
     * EmptyHeroMenu.
     */
    public HeroMenuContract heroImageView;
    public LocationPermissionHelper screenForwarder;
    public FragmentManager fragmentManager;
    public final FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public final void onBackStackChanged() {
            Timber.v("Onback stack changed!");
            logBackStack();
            // Runs after every back stack change, but it only logs. The entry at index count - 1
            // is the topmost one, the one that becomes visible.
            int backStackEntryCount = fragmentManager.getBackStackEntryCount();
            Timber.v("Backstack entry count:" + backStackEntryCount);

            if (backStackEntryCount > 0) {
                FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1);
                Timber.v("Back stack entry item to onResume():" + backStackEntry.getName());
            }
        }
    };


    /**
     * Config store observer. onResume registers it and onPause removes it. The weak reference
     * keeps a store that outlives the activity from holding the activity.
     */
    public static final class ActivityStateCallbacks extends DataStore.DataObserverAdapter {
        public final WeakReference<WhiteLabelMainActivity> activityRef;

        public ActivityStateCallbacks(WhiteLabelMainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onHeroImagesChanged() {
            // Changed hero images rerun the full checkForUpdates flow, so version rules and
            // pending links are re-evaluated against the new config.
            final WhiteLabelMainActivity activity = activityRef.get();
            if (activity != null) {
                activity.checkForUpdates();
            }
        }

        @Override
        public final void onMenuImagesChanged() {
            final WhiteLabelMainActivity activity = activityRef.get();
            // The app is looked up from the weakly held activity. The menu is updated only when it
            // resolves.
            final WhiteLabelApplication app = VersionUtils.getWhiteLabelApp(activity);
            if (app != null) {
                final List<HeroImage> menuImages = app.config.getMenuImages();
                // An empty image list hides the bottom menu. The list, even when empty, is still
                // handed to the hero view so it shows no stale items.
                if (menuImages.isEmpty()) {
                    activity.hideBottomMenu();
                }
                activity.heroImageView.setHeroImages(menuImages);
            }
        }

        @Override
        public final void onMyStuffChanged() {
            final WhiteLabelApplication app = VersionUtils.getWhiteLabelApp(activityRef.get());
            try {
                // Keeps an unread wallet badge without push. Example: wallet size 7, last count 4,
                // stored unread 2 gives added 3 and unread 5. The badge becomes 5, the last count
                // 7, and the stored unread 5.
                int size = app.config.getMyStuff().size();
                if (!app.preferences.areAllChannelsEnabled()) {
                    int unread;
                    // An empty wallet, size 0, resets the badge, the last count and the stored
                    // unread count to zero.
                    if (size <= 0) {
                        app.updateUnreadWithoutPush(0);
                        app.preferences.setLastWalletCount(0);
                        unread = 0;
                    } else {
                        int added = size - app.preferences.preferences.getInt(AppPreferences.lastWalletCountKey, 0);
                        unread = app.preferences.preferences.getInt(AppPreferences.unreadWalletCountPushDisabledKey, 0) + added;
                        // A negative total, for example size 3 after a last count of 7 with stored
                        // unread 1 (giving -3), leaves the badge and the stored unread count
                        // unchanged. The last count is still updated to the new size.
                        if (unread >= 0) {
                            app.updateUnreadWithoutPush(unread);
                        }
                        app.preferences.setLastWalletCount(size);
                    }
                    if (unread >= 0) {
                        app.preferences.setUnreadWalletCountPushDisabled(unread);
                    }
                } else {
                    // tag the next log line on every planted tree
                    Timber.tag("badges");
                    Timber.d("Wallet not fully loaded yet. New wallet count: " + size);
                }
                // The total wallet count is stored in both branches. Any exception in this block
                // is only logged, so a failure here never reaches the data store.
                app.preferences.preferences.edit().putInt(AppPreferences.totalWalletCountKey, size).apply();
            } catch (Exception e) {
                String s = "Exception while trying to store wallet count after my stuff updated: " + e;
                Timber.d(s);
            }
        }
    }

    /**
     * Returns true only when it has scheduled the delayed account-update check, so checkForUpdates
     * stops there. Azure identity (type 2 with a client id) returns false at once and leaves the
     * social flags untouched.
     */
    public final boolean handlePendingDialogs() {
        final SiteSettings data = application.config.getConfigurationOrDefault();
        boolean azureEnabled = azureAuthHelper.hasClientId() && data.getIdentityServiceType() == 2;
        if (azureEnabled) {
            return false;
        }

        final Consumer consumer = application.getConsumer();
        final AppPreferences appPreferences = application.preferences;
        // Requires a signed-in consumer whose required fields, under the current site settings,
        // are incomplete. No consumer means nothing is missing.
        final boolean consumerMissing = consumer != null && (RegisterFragment.hasMissingRequiredFields(consumer, data));
        final boolean socialRegistered = appPreferences.isFacebookRegistered() || appPreferences.isGoogleRegistered();
        final boolean updateRequired = socialRegistered && consumerMissing;
        final boolean forceAccountUpdate = application.config.getConfigurationOrDefault().configuration
                .getBoolean("enforceAccountUpdate", false);

        // An update is already in progress when the visible fragment is a RegisterFragment in
        // UPDATE_REQUIRED mode or in Facebook login. In that case nothing is opened or cleared, so
        // the flow is not restarted.
        boolean updating = (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RegisterFragment
                && (RegisterFragment.Mode.UPDATE_REQUIRED == RegisterFragment.mode ||
                RegisterFragment.isFacebookLogin));

        // Example: consumer with a missing field, Google-registered, no register screen shown: the
        // check opens. The same consumer with no social flag opens only when
        // "enforceAccountUpdate" is true in the configuration.
        boolean shouldOpen = consumerMissing && !updating && (updateRequired || forceAccountUpdate);
        if (shouldOpen) {
            // The anonymous subclass supplies this activity and the current social registration
            // flags. checkAccountUpdate receives a 5000 ms value.
            new DelayedAccountCheck() {
                @Override
                protected WhiteLabelMainActivity getActivity() {
                    return WhiteLabelMainActivity.this;
                }

                @Override
                protected boolean isFacebookLogin() {
                    return appPreferences.isFacebookRegistered();
                }

                @Override
                protected boolean isGoogleLogin() {
                    return appPreferences.isGoogleRegistered();
                }
            }.checkAccountUpdate(5000L);
            return true;
        }
        // Reached when no update is opened. A socially registered consumer without a pending
        // update has both registration flags cleared, so later calls no longer treat them as
        // social sign-ups.
        if (socialRegistered && !updating) {
            appPreferences.clearFacebookRegistration();
            appPreferences.clearGoogleRegistration();
        }
        return false;
    }

    public final void handlePushHolder(final PushHolder holder) {
        Timber.d("push holder:" + holder);
        if (holder != null) {
            // A non-null push gets a 5000 ms budget to wait for the activity to resume.
            forwardPush(holder, 5000L);
        }
    }

    /**
     * Clears the previous search history.
     */
    public final void clearSearchHistory() {
        Timber.d("Clearing search history now!");
        // Uses the same authority and mode as handleIntent, so this clears exactly the queries
        // saved there.
        final SearchRecentSuggestions suggestions =
                new SearchRecentSuggestions(this, SearchSuggestionsProvider.AUTHORITY, 1);
        suggestions.clearHistory();
    }


    public final void forwardPush(final PushHolder holder, final long timeout) {
        // When resumed, the push is posted to the main thread as PushRunnable with code 3.
        if (this.resumed) {
            UiUtils.runOnMain(new PushRunnable(this, holder, 3));
            return;
        }
        // Each deferral subtracts 500 ms and continues on a new thread with the remainder. With a
        // 5000 ms budget the first deferral passes 4500 on. Any timeout below 500 gives up and the
        // push is dropped.
        long remaining = timeout - 500L;
        if (remaining >= 0L) {
            Timber.d("Now handling push by forwarding to forwarding handler: waiting for resumed, remaining: %s",
                    remaining);
            new Thread(new PollDelayRunnable(this, holder, remaining)).start();
        } else {
            Timber.d("Now handling push by forwarding to forwarding handler: giving up");
        }
    }

    public final Transition getListExpandTransition() {
        // Both the inflater and the transition are created on first use and then reused, so
        // repeated calls return the same Transition object.
        if (listExpandTransition == null) {
            if (transitionInflater == null) {
                transitionInflater = TransitionInflater.from(this);
            }

            listExpandTransition =
                    transitionInflater.inflateTransition(R.transition.list_expand);
        }
        return listExpandTransition;
    }

    /**
     * Each animation frame writes the animated integer into topCardContainer's layout height.
     * topCardContainer must be non-null, which holds only in "top_dialog" mode. The caller must
     * start the animator.
     */
    public final ValueAnimator createHeightAnimator(final int fromHeight, final int targetHeight) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(fromHeight, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                int val = (Integer) animator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = topCardContainer.getLayoutParams();
                layoutParams.height = val;
                topCardContainer.setLayoutParams(layoutParams);
            }
        });
        return valueAnimator;
    }

    public final void openUriDelayed(final Uri u, final int timeout) {
        // A null link returns immediately without touching pendingUri.
        if (u == null) {
            return;
        }
        final DataStore config = application.config;
        final boolean hasConfiguration = config.hasConfiguration();
        final boolean searchReady = application.isSdkReady();
        // When the config has menu images, a link waits until the session has a current hero, so
        // the link is not opened before the user has reached the menu.
        final boolean hasLoggedInTheWayToMenu =
                (config.getMenuImages().isEmpty() || (getSession().getCurrentHero() != null));
        // Any unmet condition defers the link: no container (debugger path), no configuration, SDK
        // not ready (onStop clears it), or no hero yet.
        if (this.fragmentContainer == null || !hasConfiguration || !searchReady || !hasLoggedInTheWayToMenu) {
            // With no time left the stored link is discarded rather than retried forever.
            if (timeout <= 0) {
                pendingUri = null;
                return;
            }
            pendingUri = u;
            // Retries after 100 ms through PendingUriRunnable, which is given the current timeout.
            new Handler(Looper.getMainLooper()).postDelayed(
                    new PendingUriRunnable(this, timeout), 100L);
            return;
        }
        // Posting to the container runs the open after the view's pending layout work, as
        // ActivityUriRunnable with code 4.
        fragmentContainer.post(new ActivityUriRunnable(this, u, 4));
    }

    public final void handleIntent(final Intent intent) {
        // A search intent runs the search through the navigator and records the query for later
        // suggestions. Actions other than search and view are ignored.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            final String query = intent.getStringExtra("query");
            Timber.d("Search query is: " + query);
            navigator.executeSearch(query);
            final SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                    SearchSuggestionsProvider.AUTHORITY, 1);
            suggestions.saveRecentQuery(query, null);
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // App indexing support
            Timber.d("Processing view intent with data string:" + intent.getDataString());

            boolean webIntent = false;
            // links whose host starts with the package name go to app indexing
            final String packageName = getApplicationContext().getPackageName();
            final Uri data = intent.getData();
            // A host that begins with the application's package name, an exact match included, is
            // treated as an app-indexing link. Any other view link, including one with no data,
            // goes to openUri, which ignores a null link.
            if (data != null && data.getHost() != null && data.getHost().startsWith(packageName)) {
                webIntent = true;
            }
            if (webIntent) {
                // resultHandler is created in onCreate before the first handleIntent call, so it
                // is only missing if onCreate returned early under a debugger.
                if (this.resultHandler != null) {
                    resultHandler.onIntent(intent);
                } else {
                    Timber.w("App indexing forwarding, but cannot proceed as no app indexing helper");
                }
            } else {
                openUri(data);
            }
        }
    }

    /**
     * Hides the bottom fragment menu
     */
    public final void hideBottomMenu() {
        View bottomMenuContainer = findViewById(R.id.bottom_fragment_container);
        // Returns when the view is missing or already hidden, so repeated calls do not rewrite the
        // layout rules.
        if (bottomMenuContainer == null ||
                bottomMenuContainer.getVisibility() == View.GONE) {
            return;
        }
        bottomMenuContainer.setVisibility(View.GONE);
        View coordinatorLayout = findViewById(R.id.f_container_coordinatorlayout);
        RelativeLayout.LayoutParams coordinatorLayoutParams =
                (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
        // Re-anchors the content from above the menu to the parent's bottom so it fills the freed
        // space. showBottomMenu performs the reverse.
        coordinatorLayoutParams.removeRule(RelativeLayout.ABOVE);
        coordinatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        coordinatorLayout.setLayoutParams(coordinatorLayoutParams);
    }

    public final void hideKeyboard() {
        View focusedView = this.getCurrentFocus();
        // Only a focused view supplies a window token. With no focus there is nothing to hide, and
        // any failure is only logged.
        if (focusedView != null) {
            try {
                inputMethodManager.hideSoftInputFromWindow(
                        focusedView.getWindowToken(), 0);
            } catch (Exception e) {
                String s = "Exception caught while trying to hide keyboard:" + e;
                Timber.d(s);
            }

        }
    }


    /**
     * Routes the app depending on whether the guest user is logged in and startup settings.
     */
    public final void routeStartup() {
        int current = VersionUtils.sdkVersion;
        WhiteLabelApplication app = (WhiteLabelApplication)
                WhiteLabelMainActivity.this.getApplication();

        Consumer consumer = app.getConsumer();

        // "firstRun" defaults to false and is written as true the first time home is shown. So the
        // two branches differ only in whether that flag is written and in the order of the welcome
        // and menu calls.
        boolean firstRun =
                app.preferences.preferences.getBoolean("firstRun", false);

        if (firstRun) {
            // Home with the bottom menu is shown when a consumer exists or login is not required
            // at startup. Otherwise welcome is shown without the menu.
            if (consumer != null || !app.isLoginAtStartup()) {
                showBottomMenu();
                this.navigator.showHome(true);
                return;
            }
            showWelcome();
            hideBottomMenu();
        } else {
            // If no user and login at startup, show welcome screen.
            // Otherwise show the bottom menu and home, and remember that the first run happened.
            if (consumer != null || !app.isLoginAtStartup()) {
                showBottomMenu();
                app.preferences.preferences.edit().putBoolean("firstRun", true).apply();
                this.navigator.showHome(true);
                return;
            }
            hideBottomMenu();
            showWelcome();
        }
    }

    /**
     * Checks if there is an update to the app, or to the whitelabel config. If not, starts regular
     * operation, or opens the given uri.
     */
    public final void checkForUpdates() {
        boolean didShowDialog = false;
        // Without a loaded configuration the whole check is skipped. ActivityStateCallbacks runs
        // it again when hero images change.
        if (this.application.config.hasConfiguration()) {
            WhiteLabelApplication app = this.application;
            SiteSettings data = app.config.getConfigurationOrDefault();
            boolean minRequired = VersionUtils.hasMinimumVersion(
                    data.parseAndroidVersion(data.configuration.
                            getString("appVersionMinimum", null)), app);
            final boolean minimumRequired = !minRequired;
            // Below "appVersionMinimum" the menu is hidden and the required-update dialog blocks
            // all later steps. The || on the next check short-circuits, so handlePendingDialogs is
            // not even called.
            if (minimumRequired) {
                this.hideBottomMenu();
                navigator.showAppUpdateRequiredDialog(this);
                didShowDialog = true;
            }

            if (didShowDialog || handlePendingDialogs()) {
                didShowDialog = true;
            } else {
                if (pendingUri != null) {
                    final Uri uri = pendingUri;
                    // Cleared before opening, because openUri may store the link again if the
                    // screen is still not ready.
                    pendingUri = null;
                    openUri(uri);
                } else {
                    app = this.application;
                    data = app.config.getConfigurationOrDefault();
                    boolean currentVersion = VersionUtils.hasMinimumVersion(
                            data.parseAndroidVersion(data.configuration.
                                    getString("appVersionCurrent", null)), app);
                    // Below "appVersionCurrent", the optional update dialog is shown once per app
                    // version. Example: version "3.2" with last notified "3.1" shows the dialog
                    // and stores "3.2", and the next call skips it.
                    if (!currentVersion) {
                        String appVersion =
                                VersionUtils.getAppVersionName(this.application);
                        appVersion = TextHelper.extractVersion(appVersion);

                        SharedPreferences prefs = this.application.preferences.preferences;
                        final String LAST_NOTIFIED_VERSION = AppPreferences.lastVersionNotifiedUpdateKey;
                        final String lastNotifiedVersion = prefs.getString(LAST_NOTIFIED_VERSION, null);

                        if (appVersion != null &&
                                !appVersion.equals(lastNotifiedVersion)) {
                            this.navigator.showAppUpdateAvailableDialog(this);
                            this.application.preferences.preferences.edit().putString(LAST_NOTIFIED_VERSION, appVersion).apply();
                            didShowDialog = true;
                        }
                    }
                    // Site search for the signed-in consumer runs only when no dialog was shown in
                    // this pass.
                    if (!didShowDialog) {
                        Consumer consumer = this.application.getConsumer();
                        if (consumer != null) {
                            this.application.searchSites(new SiteSearchCallback(this, consumer));
                        }
                    }
                }
            }
        }
    }


    public final void trackPushOpened(final PushHolder pushHolder) {
        String title = pushHolder.getTitle();
        // Blank values are replaced with fixed texts so the analytics event always has both
        // parameters.
        if (TextHelper.isBlank(title)) {
            title = "Push title not found";
        }
        String screen = pushHolder.getScreen();
        if (TextHelper.isBlank(screen)) {
            screen = "Screen not found";
        }
        getApp().eventTracker.logEventWithParams(AnalyticsTracker.AnalyticsEvent.PUSH_OPENED, title, screen);
    }

    public final void scheduleUiTick() {
        // Queues message 1 on the handler with no delay.
        this.uiHandler.sendEmptyMessageDelayed(1, 0L);
    }

    public final void cancelUiTick() {
        Handler handler = uiHandler;
        // Removing queued message 1 before sending message 2 stops a pending message 1 from
        // running after it.
        handler.removeMessages(1);
        handler.sendEmptyMessage(2);
    }

    public final void logBackStack() {
        Timber.v("shouldDisplayHomeUp()");
        // Only logs, from the bottom entry (index 0) to the top one.
        int backEntriesCount = fragmentManager.getBackStackEntryCount();
        Timber.v("Back stack entries num:" + backEntriesCount);
        for (int entriesCounter = 0; entriesCounter < backEntriesCount; entriesCounter++) {
            Timber.v("Back stack entry:" + fragmentManager.getBackStackEntryAt(entriesCounter));
        }
    }

    /**
     * Shows the bottom menu
     */
    public final void showBottomMenu() {
        List<HeroImage> menuImages = application.config.getMenuImages();
        // Refuses an empty menu so the bar is never shown without items.
        if (menuImages.isEmpty()) {
            Timber.w("Cannot show bottom menu with no menu items, ignoring request");
            return;
        }
        View bottomMenuContainer = findViewById(R.id.bottom_fragment_container);
        // A missing or already visible container returns early. The Facebook-login flag below is
        // therefore reset only when the menu is actually revealed.
        if (bottomMenuContainer == null || bottomMenuContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        bottomMenuContainer.setVisibility(View.VISIBLE);
        RegisterFragment.isFacebookLogin = false;
        View coordinatorLayout = findViewById(R.id.f_container_coordinatorlayout);
        RelativeLayout.LayoutParams coordinatorLayoutParams =
                (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
        coordinatorLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Places the content above the menu bar instead of at the parent's bottom, mirroring
        // hideBottomMenu.
        coordinatorLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom_fragment_container);
        coordinatorLayout.setLayoutParams(coordinatorLayoutParams);
    }


    public final void postToCurrentView() {
        // The target view is captured now, and the message is shown on a later main-thread pass.
        final View view = getRootView();
        new Handler(Looper.getMainLooper())
                .post(new ShowMessageRunnable(this, view));
    }

    @Override
    public final boolean isActive() {
        // True only when an active network exists and reports itself connected. No network returns
        // false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public final void showDialog(HeroMenuContract heroMenuContract) {
        // A null contract clears the stored menu, after which getSession falls back to
        // EmptyHeroMenu.
        this.heroImageView = heroMenuContract;
        if (heroMenuContract != null) {
            heroMenuContract.addMenuClickListener(navigator);
            // add menu items on lifecycle resume
            heroMenuContract.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                public void onResume() {
                    heroMenuContract.setHeroImages(WhiteLabelMainActivity.this.application.config.getMenuImages());
                }
            });
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final String message = "onActivityResult reqCode:" + requestCode + " resultCode:" + resultCode;
        Timber.d(message);

        // Request 262 only marks the wallet for refresh in onPostResume. It returns before the
        // Google sign-in handling.
        if (requestCode == 262) {
            pendingWalletRefresh = true;
            return;
        }
        GoogleSignInLauncher googleSignInHelper = this.googleSignInHelper;
        Timber.d("request code: %s, result code: %s, data: %s",
                requestCode, resultCode, data);
        // Handling continues only while the sign-in helper's activity is still reachable and the
        // request code is the helper's own.
        final ActivityView activity = googleSignInHelper.getActivityRef().get();
        if (activity != null) {
            if (requestCode != googleSignInHelper.getRequestCode()) {
                return;
            }
            String token = null;
            // A cancelled sign-in or an ApiException leaves the token null. Both lead to the
            // sign-in error message below.
            try {
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data)
                        .getResult(ApiException.class);
                if (account != null) {
                    token = account.getIdToken();
                }
            } catch (ApiException e) {
                Timber.e(e, "Caught api exception when handling google token");
            }
            if (token != null) {
                activity.getApp().eventTracker.logEventWithParams(AnalyticsTracker.AnalyticsEvent.SIGN_IN, "googleLoginStarted");
                activity.showProgress("Logging in");
                // The Google ID token is wrapped as a GOOGLE access token and sent to the SDK
                // login. The progress text is shown until the listener reacts.
                AccessToken build =
                        new AccessToken.Builder().setType(AccessTokenType.GOOGLE).setAccessToken(token).build();
                activity.getApp().sdk.loginConsumer(new GoogleSignInLauncher.LoginMessageListener(activity), build);
            } else {
                int i2 = R.string.EE_REGISTER_GOOGLE_SIGNIN_ERROR;
                Context contextor = activity.getContext();
                UiUtils.showErrorMessage(i2, contextor);
            }
        }
    }

    /**
     * Intercepts system back button press
     */
    @Override
    public final void onBackPressed() {
        // Get currently displayed fragment
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // Order: a lower dialog that handles back itself; then the visible fragment's handler;
        // then closing the top lower dialog; then finishing on the top-level screens; then sending
        // root screens home. Only other fragments get default back handling.
        if (fragment != null) {
            // Get lower dialog fragment (if any)
            Fragment lowerDialogFragment = dialogStack.findLowerDialog();
            if (lowerDialogFragment != null) {
                // If the fragment is a BackPress handler, let it handle the back press
                if (BackPressHandler.class.isAssignableFrom(lowerDialogFragment.getClass())) {
                    if (((BackPressHandler) lowerDialogFragment).onBackPressed()) {
                        return;
                    }
                }
            }
            boolean backPressHandled = false;
            if (BackPressHandler.class.isAssignableFrom(fragment.getClass())) {
                backPressHandled = ((BackPressHandler) fragment).onBackPressed();

                // On the register screen with a social registration pending, the press is always
                // consumed, whatever the fragment returned, so the user cannot leave it with back.
                if (fragment instanceof RegisterFragment && (application.preferences.isFacebookRegistered() || application.preferences.isGoogleRegistered())) {
                    return;
                }
            }
            if (backPressHandled) {
                return;
            }
            // If there is a lower dialog, close the topmost one and do not call super
            if (lowerDialogFragment != null) {
                DialogManager dialogStack = this.dialogStack;
                String tag;
                if (dialogStack.dialogTags.size() == 0) {
                    tag = "";
                } else {
                    CopyOnWriteArrayList<String> dialogTags = dialogStack.dialogTags;
                    tag = dialogTags.get(dialogTags.size() - 1);
                }
                if (dialogStack.displayType.equalsIgnoreCase("lower_dialog")) {
                    dialogStack.removeDialog(tag);
                }
                return;
            }
            // On the hero images or main menu screen, back closes the activity.
            if (fragment instanceof HeroImagesFragment || fragment instanceof MainMenuFragment) {
                finish();
                return;
            }
            // Top level tabs send the user home instead of going back
            boolean isTopLevel = fragment instanceof HeroImagesFragment || fragment instanceof MainMenuFragment;
            boolean isRootFragment = isTopLevel || fragment instanceof BrowseTabFragment ||
                    fragment instanceof MyStuffFragment || fragment instanceof EmptyWalletFragment || fragment instanceof SiteLocatorFragment
                    || ((fragment instanceof WelcomeFragment || fragment instanceof RegisterFragment));
            // Root tabs and the welcome and register screens go back to home instead of popping
            // the back stack.
            if (isRootFragment) {
                navigator.showHome(false);
            } else {
                super.onBackPressed();
            }
        } else
          super.onBackPressed();
    }

    /**
     * Called when activity is created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Timber.d("White label activity onCreate() before super");
        super.onCreate(savedInstanceState);
        // Requests the latest maps renderer and logs which renderer was chosen. A second, plain
        // initialize call appears later in onCreate.
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, renderer -> Timber.d("Maps renderer: %s", renderer));
        WhiteLabelMainActivity.this.getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        resumed = false;
        Timber.d("White label activity onCreate() after super");
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.act_main);
        final Display defaultDisplay = getWindowManager().getDefaultDisplay();
        displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);

        coordinatorLayout = findViewById(R.id.f_container_coordinatorlayout);
        // Find the container view that will host the fragments
        fragmentContainer = findViewById(R.id.fragment_container);
        // Setup keyboard and connectivity managers to deal with network access
        // and keyboard dismissal
        inputMethodManager = (InputMethodManager)
                getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        connectivityManager = (ConnectivityManager)
                getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        float density = displayMetrics.density;
        String str = "Density: " + density + " dpWidth x dpHeight: " + (displayMetrics.widthPixels / density) + " x " + ((float) (displayMetrics.heightPixels) / density);
        Timber.d(str);
        // do not crash if debugging
        if (Debug.isDebuggerConnected()) {
            return;
        }
        application = getApp();
        // Listen for changes to back stack
        fragmentManager = getSupportFragmentManager();
        final FragmentManager.OnBackStackChangedListener backStackListener = this.backStackListener;
        fragmentManager.addOnBackStackChangedListener(backStackListener);
        lowerDialogContainer = findViewById(R.id.act_main_lower_dialog_container);
        // Construction order matters: the dialog manager and fragment manager feed the navigator,
        // and the screen forwarder needs the navigator before being set back on it.
        dialogStack = new DialogManager(this, fragmentManager, application);
        navigator = new HomeNavigator(fragmentManager, application, this, dialogStack);
        screenResourceForwarder = new ScreenNavigator(this, navigator, new BranovanSdkForwarder(application), application.config);
        navigator.setScreenResourceForwardingHandler(screenResourceForwarder);

        this.appStateListener = new ActivityStateCallbacks(this);
        final HeroMenuFragment heroMenuFragment = new HeroMenuFragment();
        final FragmentTransaction trans = fragmentManager.beginTransaction();
        // The hero menu is added to the bottom container without a back stack entry, so back
        // presses never remove it.
        trans.add(R.id.bottom_fragment_container, heroMenuFragment, null);
        trans.commit();

        // Swipe-to-dismiss is wired only for the "top_dialog" display type. Every swipe may
        // dismiss, and the dismiss callback itself does nothing.
        if (getResources().getString(R.string.dialog_display_type).equalsIgnoreCase("top_dialog")) {
            topCardContainer = findViewById(R.id.act_main_top_card_container);
            cardHeight = topCardContainer.getLayoutParams().height;

            final SwipeDismissTouchListener swipeDismissTouchListener = new SwipeDismissTouchListener(topCardContainer,
                    new SwipeDismissTouchListener.DismissCallback() {
                        @Override
                        public boolean canDismiss(Object token) {
                            return true;
                        }

                        @Override
                        public void onDismiss(View view, Object token) {
                        }

                    });
            topCardContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v,
                                             MotionEvent event) {
                    // Stops the parent from intercepting the touch stream, so swipes reach the
                    // card's listener.
                    topCardContainer.getParent().requestDisallowInterceptTouchEvent(true);
                    return swipeDismissTouchListener.onTouch(v, event);
                }
            });
        }

        // Set up actionbar for back button operation and navigation
        // components
        actionBar = getSupportActionBar();
        // Restores the title saved under "title" when the activity is recreated.
        if (savedInstanceState != null) {
            setTitle(savedInstanceState.getCharSequence("title"));
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Runs after the navigator exists, because routing shows home or welcome through it.
        routeStartup();
        appHelper = new ActionBarHelper(this);
        try {
            Context applicationContext = getApplicationContext();
            MapsInitializer.initialize(applicationContext);
        } catch (Exception e) {
            Timber.e("Exception when initializing maps!");
        }
        // App indexing
        final boolean appIndexingEnabled = getResources().getBoolean(R.bool.feature_appindexing_enabled);
        // With app indexing off, a no-op listener is used, so handleIntent can forward without
        // checks.
        this.resultHandler = appIndexingEnabled && this.screenResourceForwarder != null ?
                new AppIndexReporter(this, this.screenResourceForwarder)
                : new AppIndexReporter.NoOpAppIndexListener();
        // Handle intent to open uri
        handleIntent(getIntent());
        uiHandler = new BrightnessHandler(this);
        permissionsHelper = new ComparisonUtils(this);
        googleSignInHelper = new GoogleSignInLauncher(this);
        azureAuthHelper = new AzureAuthenticator(this);

        // Load the Azure configuration from the raw resources and create the MSAL client if it has a client id
        final int azureConfigId = azureAuthHelper.getActivity().getResources()
                .getIdentifier("azure_config", "raw", azureAuthHelper.getActivity().getPackageName());
        boolean azureConfigured = false;
        try {
            ObjectMapper mapper = JsonMapperHolder.OBJECT_MAPPER;
            InputStream stream = azureAuthHelper.getActivity().getResources().openRawResource(azureConfigId);
            AzureConfig config = mapper.readValue(stream, new AzureConfigTypeRef());
            azureAuthHelper.setConfig(config);
            // Azure counts as configured only when the parsed config has a non-null client id.
            azureConfigured = (config != null ? config.getClientId() : null) != null;
        } catch (Resources.NotFoundException e) {
            Timber.e(e, "Resource not found %s", "azure_config");
        } catch (IOException e) {
            // A read or parse failure is rethrown unchecked through sneakyThrow, so onCreate fails
            // with the original IOException.
            throw sneakyThrow(e);
        }
        if (azureConfigured) {
            // The multi-account client is created asynchronously, and the listener hands the
            // result to the authenticator. Until then getMsalApp may return null, which onResume
            // checks.
            PublicClientApplication.createMultipleAccountPublicClientApplication(azureAuthHelper.getActivity(),
                    azureConfigId, new AppCreatedListener(azureAuthHelper));
            Logger.getInstance().setLogLevel(Logger.LogLevel.ERROR);
        }

        // Runs after the Azure helper exists, because handlePendingDialogs calls its hasClientId.
        checkForUpdates();
        badgeUpdater = new ProviderInstallHelper(this);
        badgeUpdater.installProvider();
        screenForwarder = new LocationPermissionHelper(application, this, navigator);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        Timber.d("onKeyDown!");
        // The menu key returns false without default handling when a consumer exists or login is
        // not required at startup. Otherwise the superclass handles it.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            int current = VersionUtils.sdkVersion;
            WhiteLabelApplication app = (WhiteLabelApplication) getApplication();
            if (app.getConsumer() != null || !app.isLoginAtStartup()) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * No options menu is shown.
     *
     * @param menu Menu object
     * @return always false
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    //This will be triggered when a new instance is called while the app is in the top of the hierarchy
    @Override
    public final void onNewIntent(Intent intent) {
        final String msg = "onNewIntent(): " + intent;
        Timber.d(msg);
        super.onNewIntent(intent);
        // Replacing the stored intent lets onResume read the new push extra, not the one from the
        // launching intent.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Hides the keyboard when the home (navigation) button is selected.
     *
     * @param item The selected menu item
     * @return the result of the default handling
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Timber.d("On options item selected!");
        switch (item.getItemId()) {
            case android.R.id.home:
                Timber.d("Home selected!");
                hideKeyboard();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cleared first, so pushes that arrive from now on are deferred by forwardPush rather than
        // shown.
        this.resumed = false;
        Timber.d("WhiteLabelMainActivity onPause()");
        // Pairs with the addObserver in onResume, so config changes do not reach a paused screen.
        application.config.removeObserver(appStateListener);
        WhiteLabelApplication app = this.application;
        // Under the app's state lock: location updates are stopped, any pending request is
        // cancelled and the listener is removed. Beacon scanning is turned off only when the
        // service is bound. Expired web view cache entries are dropped and ApplicationRunnable
        // with code 1 is posted.
        synchronized (app.getStateLock()) {
            Timber.d("--- BACKGROUND ---");
            LocationProvider locationProvider = app.getLocationTracker();
            locationProvider.setRequestingUpdates(false);
            Timber.d("Geolocator stop updates called...");
            CancellationTokenSource locationClient = locationProvider.getCancellationSource();
            if (locationClient != null) {
                locationClient.cancel();
            }
            app.getLocationTracker().removeCallback(app.getLocationUpdateListener());
            Timber.d("Stopped service");
            BeaconScanningService beaconScanningService = app.getBeaconService();
            if (beaconScanningService != null && app.getBeaconServiceBound()) {
                beaconScanningService.setScanningEnabled(false);
            }
            app.getWebViewCache().removeExpired(null);
            UiUtils.runOnMain(new ApplicationRunnable(app, 1));
        }

        // The beacon service and the application drop their references to this activity once it is
        // paused.
        BeaconScanningService beaconScanningService = getApp().getBeaconService();
        if (beaconScanningService != null) {
            beaconScanningService.setActivity(null);
        }
        getApp().setMainActivityRef(null);
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();

        if (pendingWalletRefresh) {
            badgeUpdater.installProvider();
            this.pendingWalletRefresh = false;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Under a debugger, resume stops here and `resumed` stays false.
        if (Debug.isDebuggerConnected()) {
            return;
        }
        UiUtils.withWindow(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        final String msg = "isResumed = " + resumed;
        Timber.d(msg);
        // A second onResume without an onPause in between does none of the setup again. Observers
        // and threads are therefore not duplicated.
        if (resumed) {
            resumed = true;
            return;
        }
        Timber.d("WhiteLabelMainActivity onResume()");
        this.application.attachMainActivity(this);
        try {
            BeaconScanningService beaconScanningService = application.getBeaconService();
            if (beaconScanningService != null) {
                beaconScanningService.setActivity(this);
            }
        } catch (Exception e) {
            Timber.e("Could not set activity to beacon scanning service, probably not connected");
        }
        application.config.addObserver(appStateListener);
        this.application.onApplicationForeground();

        Intent triggeringIntent = getIntent();
        // The push extra is read and then removed, so a later resume of the same intent does not
        // replay it.
        final PushHolder pushHolderExtra = triggeringIntent.getParcelableExtra(PUSH_HOLDER_EXTRA);
        getIntent().removeExtra(PUSH_HOLDER_EXTRA);
        handlePushHolder(pushHolderExtra);

        // A new HandlerThread is started on each full resume, so the latch wait blocks it instead
        // of the main thread.
        final HandlerThread thread = new HandlerThread("permissions flow launcher");
        thread.start();
        androidx.core.os.HandlerCompat.createAsync(thread.getLooper()).post(new ResumeWaiterTask(this, thread));
        if (application.isQaServer()) {
            final String message = TextHelper.getThemeString(this, R.string.EE_WARNING_QA_PLATFORM);
            final View targetView = WhiteLabelMainActivity.this.getRootView();
            new Handler(Looper.getMainLooper())
                    .post(new ShowToastRunnable(message, targetView));
        }

        // A silent Azure account check runs only for a signed-in consumer with identity type 2 and
        // a client id. It is skipped while the MSAL client is still being created.
        if (application.getConsumer() != null
                && application.config.getConfigurationOrDefault().getIdentityServiceType() == 2
                && azureAuthHelper.hasClientId()) {
            AzureAuthenticator authenticator = this.azureAuthHelper;
            final AzureTokenCallback callback = new AzureTokenCallback(this);
            final AccountCheckLambda action = new AccountCheckLambda(callback);
            IMultipleAccountPublicClientApplication msalApp = authenticator.getMsalApp();
            if (msalApp != null) {
                msalApp.getAccounts(new AccountsLoadCallback(action));
            }
        }
        // Set last, so pushes that arrive during this setup are still deferred.
        resumed = true;
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (Debug.isDebuggerConnected()) {
            return;
        }
        try {
            Context contextor = getApplicationContext();
            GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
            int status = availability.isGooglePlayServicesAvailable(contextor);
            // Only errors the user can resolve show Google's error dialog, with request code 0.
            // Any exception during the check is logged.
            if (status != ConnectionResult.SUCCESS && availability.isUserResolvableError(status)) {
                android.app.Dialog dialog = availability.getErrorDialog(this, status, 0);
                if (dialog != null) {
                    dialog.show();
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Failed ot handle play services error");
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Marks the SDK not ready, so openUriDelayed defers links until it is marked ready again.
        application.setSdkReady(false);
    }

    /**
     * Called when the system has determined to trim memory
     *
     * @param level Memory level
     */
    @Override
    public final void onTrimMemory(int level) {
        String monitor;
        // Only logs the trim level with its constant name. A level not in the switch logs as null.
        switch (level) {
            case TRIM_MEMORY_COMPLETE:
                monitor = "TRIM_MEMORY_COMPLETE";
                break;
            case TRIM_MEMORY_MODERATE:
                monitor = "TRIM_MEMORY_MODERATE";
                break;
            case TRIM_MEMORY_BACKGROUND:
                monitor = "TRIM_MEMORY_BACKGROUND";

                break;
            case TRIM_MEMORY_UI_HIDDEN:
                monitor = "TRIM_MEMORY_UI_HIDDEN";
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                monitor = "TRIM_MEMORY_RUNNING_CRITICAL";
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                monitor = "TRIM_MEMORY_RUNNING_LOW";
                break;
            case TRIM_MEMORY_RUNNING_MODERATE:
                monitor = "TRIM_MEMORY_RUNNING_MODERATE";
                break;
            default:
                monitor = null;
                break;
        }
        final String message = "onTrimMemory() " + level + " = " + monitor;
        Timber.d(message);

    }


    /**
     * Collapses and hides the top card container.
     */
    @Override
    public final void clearSelection() {
        // Without a top card this does nothing. Otherwise the card animates from its current
        // height to 0 and is set GONE when the animation ends, leaving its height at 0.
        if (topCardContainer != null) {
            final ValueAnimator collapseAnimator = createHeightAnimator(topCardContainer.getHeight(), 0);
            collapseAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator animation) {
                }

                @Override
                public final void onAnimationEnd(Animator animation) {
                    topCardContainer.setVisibility(View.GONE);
                }

                @Override
                public final void onAnimationCancel(Animator animation) {
                }

                @Override
                public final void onAnimationRepeat(Animator animation) {
                }

            });
            collapseAnimator.start();
        }
    }

    @Override
    public final View getRootView() {
        // Prefers the visible fragment's view and falls back to the coordinator layout when there
        // is no fragment or its view is not created yet.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (currentFragment != null && currentFragment.getView() != null) {
            return currentFragment.getView();
        }
        return coordinatorLayout;
    }

    @Override
    public final MainView getNavigator() {
        return this.navigator;
    }

    @Override
    public final boolean popBackStackImmediate() {
        return getSupportFragmentManager().popBackStackImmediate();
    }

    public final void openUri(Uri uri) {
        // Every link opened this way waits up to a 5000 ms budget for the screen to become ready.
        openUriDelayed(uri, 5000);
    }

    public final void showWelcome() {
        navigator.showWelcome(false);
    }

    public final void refreshMenu() {
        // Images go to the session first. showBottomMenu then refuses to show the bar if the list
        // is empty.
        getSession().setHeroImages(application.config.getMenuImages());
        showBottomMenu();
    }

    public final void onLoginCompleted() {
        showBottomMenu();
        // Invalidating makes onCreateOptionsMenu run again. It returns false, so no options menu
        // appears.
        supportInvalidateOptionsMenu();
    }

    public final void onLogout() {
        hideBottomMenu();
        supportInvalidateOptionsMenu();
    }

    public final void clearSession() {
        getSession().setSelectedKey(null);
    }

    public final void startCharge() {
        // Only logs the request.
        Timber.d("Charge requested");
    }

    public final void restoreSystemBars() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    public final void onFullWindowEnabled() {
        // The insets controller exists from Android R onward. Older versions are left unchanged.
        if (VersionUtils.isSdkAtLeastR()) {
            getWindow().getInsetsController().hide(android.view.WindowInsets.Type.systemBars());
        }
    }

    @Override
    public final ActivityResultRegistry getActivityResultRegistry2() {
        return getActivityResultRegistry();
    }

    @Override
    public final WhiteLabelApplication getApp() {
        return (WhiteLabelApplication) getApplication();
    }

    @Override
    public final ActionBarHelper getAnalytics() {
        return appHelper;
    }

    @Override
    public final void showProgress(String totalText) {
        navigator.showProgress(totalText);
    }

    @Override
    public final void hideProgress() {
        navigator.hideProgress();
    }


    @Override
    public final ListPickerDialogFragment.ListPickerListener createListener(ListPickerDialogFragment dialogFragment) {
        // The listener is chosen by the dialog's label through the navigator.
        return navigator.dialogListenerFor(dialogFragment.getLabel());
    }

    @Override
    public final Activity getActivity() {
        return this;
    }

    @Override
    public final Context getContext() {
        return this;
    }

    /**
     * The unchecked cast to T is erased at runtime, so a checked exception escapes without being
     * declared. The RuntimeException return type lets callers write "throw sneakyThrow(e)". It
     * never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Two callbacks, one for an Azure token error and one for an SDK logout.
     */
    public interface AzureLogoutListener {
        void onWhiteLabelMainActivityAzureTokenError();

        void onWhiteLabelMainActivitySdkLogout();
    }

}
