/*
 * Gives each screen shared lifecycle wiring and helpers. onAttach keeps a WhiteLabelMainActivity
 * host, onDetach drops it, and getHostActivity recovers it on demand. The navigator, action bar
 * helper, application and SDK are reached through the host or the context, and each comes back
 * null when that is missing. onViewCreated finds the activity's loading spinner and the screen's
 * swipe container, close button and toolbar, so fields such as themeHolder and swipeRefreshing
 * that were set earlier take effect there. Progress and swipe indicators are shown and hidden
 * through these helpers, and spinner changes are posted to the main thread.
 */
package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.BaseActivity;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ActionBarHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Refreshable;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.sdk.BranovanSdk;

import app.navigation.MainView;

/**
 * Base of every screen hosted by WhiteLabelMainActivity: the host, the application and its SDK,
 * the display attributes, the swipe-to-refresh state and the shared close button.
 */
public abstract class BaseFragment extends Fragment implements BackPressHandler, Refreshable {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Set in onAttach only when the context is a WhiteLabelMainActivity, and cleared in onDetach;
     * read it through getHostActivity, which refills it while the fragment is attached.
     */
    public WhiteLabelMainActivity activity;
    /**
     * Display attributes that a subclass usually takes from its arguments in onCreate; while this
     * is null, setupCloseButton hides the close button.
     */
    public DisplayAttributes themeHolder;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The wanted swipe-to-refresh state, kept apart from the layout so that a value set before the
     * view exists is applied in onViewCreated.
     */
    public boolean swipeRefreshing;
    public Toolbar toolbar;
    public AppBarLayout appBarLayout;
    public int navigationItemId;
    public View animatedLoadingView;
    /**
     * The activity's shared progress spinner, not a view of this screen; it is looked up once and
     * then reused.
     */
    public View loadingSpinner;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof WhiteLabelMainActivity) {
            activity = (WhiteLabelMainActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens take part in the options menu unless they opt out (WebPageFragment); the detail
        // screens log their screen view from it.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (loadingSpinner == null && getActivity() != null) {
            loadingSpinner = getActivity().findViewById(R.id.act_progress_spinner);
        }
        final View swipeContainer = view.findViewById(R.id.f_swipe_container);
        // The instanceof test also covers layouts without a swipe container, where findViewById
        // returns null.
        if (swipeContainer instanceof SwipeRefreshLayout) {
            swipeRefreshLayout = (SwipeRefreshLayout) swipeContainer;
            // A swipe ends in hideRefreshIndicator, which by default only stops the spinning
            // indicator.
            swipeRefreshLayout.setOnRefreshListener(this::hideRefreshIndicator);
            swipeRefreshLayout.setEnabled(isSwipeRefreshable());
        }
        // It reads themeHolder, so subclasses set that in onCreate before this runs, as
        // HeroListFragment and LoyaltyDetailFragment do.
        setupCloseButton(view);
        // A screen's own toolbar is the activity's action bar (the theme has none), so its options menu is created.
        final Toolbar bar = view.findViewById(R.id.toolbar);
        if (bar != null) {
            toolbar = bar;
            final ActionBarHelper actionBarHelper = getActionBarHelper();
            if (actionBarHelper != null) {
                actionBarHelper.setupToolbarToggle(bar, usesActionBarToggle());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume so that a screen shown again restores its title; a null title leaves
        // the bar's current title in place.
        if (activity != null && getTitleText() != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(getTitleText());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    public WhiteLabelMainActivity getHostActivity() {
        // Refills the field from getActivity when it is null; returns null unless the fragment's
        // activity is a WhiteLabelMainActivity.
        if (activity == null && getActivity() instanceof WhiteLabelMainActivity) {
            activity = (WhiteLabelMainActivity) getActivity();
        }
        return activity;
    }

    public BaseActivity getBaseActivity() {
        return getHostActivity();
    }

    public MainView getStatusListener() {
        final WhiteLabelMainActivity host = getHostActivity();
        return host == null ? null : host.getNavigator();
    }

    public WhiteLabelApplication getWhiteLabelApplication() {
        final Context context = getContext();
        // Null before attach; otherwise the application context is cast to WhiteLabelApplication.
        return context == null ? null : (WhiteLabelApplication) context.getApplicationContext();
    }

    public WhiteLabelApplication getApplication() {
        return getWhiteLabelApplication();
    }

    public BranovanSdk getBranovanSdk() {
        final WhiteLabelApplication app = getWhiteLabelApplication();
        return app == null ? null : app.getSdk();
    }

    public BranovanSdk getSdk() {
        return getBranovanSdk();
    }

    public DisplayAttributes getDisplayAttributes() {
        return themeHolder;
    }

    public void setDisplayAttributes(DisplayAttributes displayAttributes) {
        themeHolder = displayAttributes;
    }

    public String getStringResource(int resourceId) {
        // requireContext throws IllegalStateException when the fragment is not attached.
        return TextHelper.getThemeString(requireContext(), resourceId);
    }

    public ActionBarHelper getActionBarHelper() {
        final WhiteLabelMainActivity host = getHostActivity();
        // The action bar helper is what the host returns from getAnalytics.
        return host == null ? null : host.getAnalytics();
    }

    public void showLoadingIndicator() {
        // Posted through UiUtils.runOnMain so that callers on any thread can use it; it does
        // nothing until onViewCreated has found the spinner.
        UiUtils.runOnMain(() -> {
        if (loadingSpinner != null) {
            loadingSpinner.setVisibility(View.VISIBLE);
        }
        });
    }

    /** The activity's progress goes through the navigator to the current fragment's spinner. */
    public void showProgress(String message) {
        showLoadingIndicator();
    }

    /** SDK replies call this from their own thread; the spinner changes on the main thread. */
    public void hideProgress() {
        UiUtils.runOnMain(() -> {
        if (loadingSpinner != null) {
            loadingSpinner.setVisibility(View.GONE);
        }
        });
    }

    public void hideKeyboard() {
        final View view = getView();
        final Context context = getContext();
        if (view != null && context != null) {
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the window token of this fragment's view; flag 0 hides the keyboard with no
            // extra conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns whether the device has a network connection.
     */
    public boolean checkConnection() {
        final Context context = getContext();
        if (context == null) {
            return false;
        }
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        final NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public boolean onBackPressed() {
        // False reports the back press as not handled here.
        return false;
    }

    public boolean allowsBackNavigation() {
        return true;
    }

    public String getTitleText() {
        return null;
    }

    public String getTitle() {
        return getTitleText();
    }

    public Integer getStatusBarColorFromTheme() {
        return null;
    }

    public boolean usesActionBarToggle() {
        return false;
    }

    public boolean shouldSkipMembershipCard(android.content.res.Configuration newConfig) {
        return false;
    }

    public boolean isSwipeRefreshable() {
        // Returns the last requested state, not what the layout currently shows.
        return swipeRefreshing;
    }

    /**
     * Enables or disables swipe-to-refresh.
     */
    public void setSwipeRefreshing(boolean enabled) {
        swipeRefreshing = enabled;
        if (swipeRefreshLayout != null) {
            // The change to the layout is posted to run on its message queue; when there is no
            // layout yet, onViewCreated applies the stored flag.
            swipeRefreshLayout.post(new EnableButtonTask(this, enabled));
        }
    }

    public void startSwipeRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    public void stopSwipeRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Called when the user swipes to refresh; subclasses reload their content after it.
     */
    public void hideRefreshIndicator() {
        stopSwipeRefreshing();
    }

    @Override
    public void refresh() {
        // A plain refresh only ends the swipe indicator; nothing is reloaded here.
        stopSwipeRefreshing();
    }

    public void resetPageState() {
        // Clears both the swipe indicator and the activity spinner, for example after a failed
        // load.
        stopSwipeRefreshing();
        hideProgress();
    }

    public void setupCloseButton(View rootView) {
        final View closeButton = rootView == null ? null : rootView.findViewById(R.id.close_btn);
        if (closeButton != null) {
            // Visible only when display attributes exist and ask for a close button; the click
            // handler is set even when the button is hidden.
            final boolean visible = themeHolder != null && themeHolder.getHasCloseButton();
            closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            closeButton.setOnClickListener(v -> {
                if (getActivity() != null) {
                    // Closing goes through the activity's back press, so it acts like the back
                    // button.
                    getActivity().onBackPressed();
                }
            });
        }
    }

    public void setupCloseButton(boolean visible) {
        final View view = getView();
        // Works on the current view and keeps any listener set earlier; before the view exists it
        // does nothing.
        final View closeButton = view == null ? null : view.findViewById(R.id.close_btn);
        if (closeButton != null) {
            closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationItem(int itemId, boolean keepMenu) {
        // Only stores the item id.
        navigationItemId = itemId;
    }
}
