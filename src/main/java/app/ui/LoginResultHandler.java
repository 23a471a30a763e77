/*
 * Reacts to the SDK's consumer-login result for the login screen. Every message first hides the
 * progress indicator and lets the window accept touches again. Success then hands the consumer and
 * the token kept in pendingMessage to the login listener. Each failure either shows the error or
 * forwards it to the listener, then resets the login state.
 */
package app.ui;

import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.utils.FragmentMessageListener;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.sdk.message.LoginConsumerMessage;
import com.vallera.branovan.android.sdk.model.Consumer;

public final class LoginResultHandler extends FragmentMessageListener {
    @Override
    public final void handleMessage(Object obj) {
        LoginConsumerMessage message = (LoginConsumerMessage) obj;
        logging.Logger2.tree.log("Got login callback message type:" + message.getType(), new Object[0]);
        owner.hideProgress();
        // owner.activity must be a non-null main activity here. Clearing FLAG_NOT_TOUCHABLE makes
        // the window respond to touch again.
        if (((WhiteLabelMainActivity) owner.activity).getWindow() != null) {
            ((WhiteLabelMainActivity) owner.activity).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        // A message type with no case below gets no handling beyond the steps above.
        switch (message.getType()) {
            case SUCCESS:
                Consumer consumer = message.getConsumer();
                // The application is told it is in the foreground before the listener hears of the
                // login.
                owner.getWhiteLabelApplication().onApplicationForeground();
                ((LoginFragment.LoginListener) owner.getStatusListener()).onLoginFacebookLoginSuccess(consumer, owner.pendingMessage);
                return;
            case FAILED_INVALID_CREDENTIALS:
                // Each failure case passes its own string resource together with the message to
                // showMessageOrError, then calls resetLoginState.
                UiUtils.showMessageOrError(R.string.EE_LOGIN_REGISTER_FAILED_INVALID_CREDENTIALS, message, owner.getContext());
                LoginFragment.resetLoginState(owner);
                return;
            case FAILED_INVALID_ACCESS_TOKEN:
                UiUtils.showMessageOrError(
                        R.string.EE_LOGIN_REGISTER_FAILED_INVALID_ACCESS_TOKEN,
                        message,
                        owner.getContext()
                );
                LoginFragment.resetLoginState(owner);
                return;
            case FAILED:
                UiUtils.showMessageOrError(R.string.EE_LOGIN_REGISTER_FAILED, message, owner.getContext());
                LoginFragment.resetLoginState(owner);
                return;
            case FAILED_NO_CONNECTION:
                UiUtils.showMessageOrError(R.string.EE_LOGIN_REGISTER_FAILED_NO_CONNECTION, message, owner.getContext());
                LoginFragment.resetLoginState(owner);
                return;
            case FAILED_DEVICE_OWNERSHIP_CHANGE_NOT_ALLOWED:
                ((LoginFragment.LoginListener) owner.getStatusListener()).onLoginConfirmConsumerDeviceNotAllowed();
                // This case shows no message itself: the listener handles it, and then the login
                // state is reset.
                LoginFragment.resetLoginState(owner);
                return;
        }
    }

    public LoginResultHandler(LoginFragment loginFragment, Fragment fragment) {
        super(fragment);
        this.owner = loginFragment;
    }

    public final LoginFragment owner;
}
