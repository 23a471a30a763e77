/*
 * Handles the result of a consumer login started from the register screen. It logs the message
 * type, hides progress and then branches on the outcome. On success it records the external login
 * type and reports the consumer and token to the status listener. A device-ownership refusal is
 * reported and then logged out. Every other outcome is logged out and shows either the message's
 * own error text or a string chosen by failure type.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.utils.FragmentMessageListener;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;
import com.vallera.branovan.android.sdk.message.LoginConsumerMessage;
import com.vallera.branovan.android.sdk.model.Consumer;
import timber.log.Timber;

public final class LoginResultCallback extends FragmentMessageListener {
    public final RegisterFragment registerFragment;

    public LoginResultCallback(RegisterFragment registerFragment, Fragment fragment) {
        // The base class receives the given fragment, while the register fragment is kept here for
        // the callbacks.
        super(fragment);
        this.registerFragment = registerFragment;
    }

    @Override
    public final void handleMessage(Object obj) {
        LoginConsumerMessage loginConsumerMessage = (LoginConsumerMessage) obj;
        StringBuilder builder = new StringBuilder("Got login callback message type:");
        builder.append(loginConsumerMessage.getType());
        Timber.d(builder.toString(), new Object[0]);
        this.registerFragment.hideProgress();
        if (loginConsumerMessage.getType() == LoginConsumerMessage.Type.SUCCESS) {
            // The consumer and the token stored on the fragment are passed to the listener
            // unchanged.
            Consumer consumer = loginConsumerMessage.getConsumer();
            // External login type 1 is stored in preferences before the listener is told, so the
            // value is already saved when the listener reacts.
            this.registerFragment.getWhiteLabelApplication().preferences.setExternalLoginType(1);
            ((RegisterFragment.RegisterListener) this.registerFragment.getStatusListener()).onRegisterFacebookLoginSuccess(consumer, this.registerFragment.facebookToken);
            return;
        }
        if (loginConsumerMessage.getType() == LoginConsumerMessage.Type.FAILED_DEVICE_OWNERSHIP_CHANGE_NOT_ALLOWED) {
            ((RegisterFragment.RegisterListener) this.registerFragment.getStatusListener()).onRegisterConfirmConsumerDeviceNotAllowed();
            // Unlike the remaining failures, this case logs out after notifying the listener and
            // shows no message here.
            RegisterFragment.logout(this.registerFragment);
            return;
        }
        // All remaining types log out before any message is shown.
        RegisterFragment.logout(this.registerFragment);
        // A non-blank errorMessage takes precedence over the type-specific text. For example, a
        // FAILED_NO_CONNECTION message that carries its own errorMessage shows that text, not the
        // no-connection string.
        if (!TextHelper.isBlank(loginConsumerMessage.errorMessage)) {
            UiUtils.showMessage(loginConsumerMessage.errorMessage, this.registerFragment.getContext());
            return;
        }
        // The three known failure types map to their own strings; any other non-success type falls
        // back to the generic failure string.
        LoginConsumerMessage.Type type = loginConsumerMessage.getType();
        if (type == LoginConsumerMessage.Type.FAILED_NO_CONNECTION) {
            UiUtils.showMessageOrError(R.string.EE_LOGIN_REGISTER_FAILED_NO_CONNECTION, loginConsumerMessage, this.registerFragment.getContext());
        } else if (type == LoginConsumerMessage.Type.FAILED_INVALID_CREDENTIALS) {
            UiUtils.showMessageOrError(R.string.EE_LOGIN_REGISTER_FAILED_INVALID_CREDENTIALS, loginConsumerMessage, this.registerFragment.getContext());
        } else if (type == LoginConsumerMessage.Type.FAILED_INVALID_ACCESS_TOKEN) {
            UiUtils.showMessageOrError(R.string.EE_LOGIN_REGISTER_FAILED_INVALID_ACCESS_TOKEN, loginConsumerMessage, this.registerFragment.getContext());
        } else {
            UiUtils.showMessageOrError(R.string.EE_LOGIN_REGISTER_FAILED, loginConsumerMessage, this.registerFragment.getContext());
        }
    }
}
