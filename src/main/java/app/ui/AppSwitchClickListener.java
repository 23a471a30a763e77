/*
 * Starts a switch to another app channel when its view is clicked. It shows the fragment's loading
 * indicator, logs the current user out, empties the data store's displayable cache, clears the
 * all-sites flag and starts the SDK again with the chosen switch's channel key. Then it records an
 * APP_SWITCHED analytics event carrying that key.
 */
package app.ui;

import android.view.View;

import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.model.AppSwitch;
import com.vallera.branovan.android.client.whitelabel.lib.utils.AnalyticsTracker;
import logging.Logger2;

import java.util.Objects;

public final class AppSwitchClickListener implements View.OnClickListener {

    public final WelcomeFragment fragment;
    public final AppSwitch appSwitch;

    @Override
    public final void onClick(View view) {
        BaseFragment fragment = this.fragment;
        AppSwitch appSwitch = this.appSwitch;
        String str = WelcomeFragment.DISPLAY_ATTRIBUTES_KEY;
        fragment.showLoadingIndicator();
        WhiteLabelApplication whiteLabelApplication = fragment.getWhiteLabelApplication();
        // The channel key is read from the switch before any application state is reset, and the
        // same value feeds both initSdk and the analytics event.
        String channelKey = appSwitch.getChannelKey();
        whiteLabelApplication.handleLogoutSuccess();
        DataStore dataStore = whiteLabelApplication.config;
        Objects.requireNonNull(dataStore);
        Logger2.log.write("Clearing displayable cache now", new Object[0]);
        // Trimming to a target of -1 is below any size the cache can have, which is how the cache
        // is emptied here, as the log line before it says.
        dataStore.cache.trimToSize(-1);
        whiteLabelApplication.setHasAllSites(false);
        // The SDK is started again only after logout, the cache clear and the all-sites reset, so
        // it starts from that cleared state.
        whiteLabelApplication.initSdk(channelKey);
        whiteLabelApplication.eventTracker.logEventWithParams(AnalyticsTracker.AnalyticsEvent.APP_SWITCHED, channelKey);
    }

    public AppSwitchClickListener(WelcomeFragment welcomeFragment, AppSwitch appSwitch) {
        this.fragment = welcomeFragment;
        this.appSwitch = appSwitch;
    }
}
