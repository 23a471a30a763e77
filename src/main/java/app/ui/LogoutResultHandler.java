/*
 * Handles the SDK's logout result for the register screen, after hiding the progress indicator. On
 * success it clears RegisterFragment's static state. When both the application and the main
 * activity are reachable, it also completes the logout in the application, clears search history
 * and notifies the register listener. On failure it shows an alert with an OK button through the
 * activity's alert presenter.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import app.navigation.MainView;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.BaseActivity;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.utils.FragmentMessageListener;
import com.vallera.branovan.android.sdk.message.LogoutConsumerMessage;

import java.util.Objects;

public final class LogoutResultHandler extends FragmentMessageListener {
    @Override
    public final void handleMessage(Object o) {
        LogoutConsumerMessage logoutConsumerMessage = (LogoutConsumerMessage) o;
        logging.Logger2.tree.log("Logout message received: " + logoutConsumerMessage.getType(), new Object[0]);
        owner.hideProgress();
        // Message types other than SUCCESS and FAILED only hide the progress indicator.
        switch (logoutConsumerMessage.getType()) {
            case SUCCESS: {
                // These two steps run even when the application or the activity is missing; only
                // the three calls inside the check depend on them.
                RegisterFragment.resetStaticState();
                owner.finishOnComplete = false;

                WhiteLabelApplication app = owner.getWhiteLabelApplication();
                final WhiteLabelMainActivity mainActivity = (WhiteLabelMainActivity) owner.activity;
                // getStatusListener() must implement RegisterListener, as the cast inside this
                // block assumes.
                if (app != null && mainActivity != null) {
                    app.handleLogoutSuccess();
                    mainActivity.clearSearchHistory();
                    ((RegisterFragment.RegisterListener) owner.getStatusListener()).onRegisterLogoutComplete();
                }
                break;
            }
            case FAILED: {
                String title = owner.getStringResource(R.string.EE_LOGOUT_FAILED_TITLE);
                String msg = owner.getStringResource(R.string.EE_LOGOUT_MSG_FAILED);
                BaseFragment fragment = owner;
                Objects.requireNonNull(fragment);
                logging.Logger2.tree.logMessage("Showing alert!");
                String okText = fragment.getStringResource(R.string.EE_ACTION_TITLE_OK);
                // With no base activity or no alert presenter, the alert is dropped without any
                // other message.
                BaseActivity baseActivity = fragment.getBaseActivity();
                MainView alertPresenter;
                if (baseActivity != null) {
                    alertPresenter = baseActivity.getAlertPresenter();
                } else {
                    alertPresenter = null;
                }
                if (alertPresenter != null) {
                    alertPresenter.showAlert(title, msg, okText);
                }
                break;
            }
        }
    }

    public LogoutResultHandler(RegisterFragment fragment, Fragment fragment2) {
        super(fragment2);
        this.owner = fragment;
    }

    public final RegisterFragment owner;
}
