/*
 * Receives the outcome of the Facebook login flow for the login screen. Cancel and error both show
 * the generic login-failed message. Success saves the access token, marks the registration as
 * Facebook-based and disables both sign-in buttons. It then asks the SDK to log the consumer in
 * with that token, and the answer goes to owner.socialLoginHelper.
 */
package app.ui;

import android.os.Handler;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.utils.AnalyticsTracker;
import com.vallera.branovan.android.client.whitelabel.lib.utils.AppPreferences;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.sdk.model.AccessToken;

public final class FacebookLoginCallback2 implements FacebookCallback<LoginResult> {

    public final LoginFragment owner;

    public FacebookLoginCallback2(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        // The message appears after a 100 ms delay on the calling thread's looper. The context is
        // checked when the runnable runs, because the fragment may have detached by then.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public final void run() {
                        if (owner.getContext() != null) {
                            UiUtils.showErrorMessage(R.string.EE_LOGIN_REGISTER_FAILED, owner.getContext());
                        }
                    }
                }, 100L
        );
    }

    @Override
    public void onError(FacebookException error) {
        if (owner.getContext() != null) {
            UiUtils.showErrorMessage(R.string.EE_LOGIN_REGISTER_FAILED, owner.getContext());
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        LoginResult result = (LoginResult) loginResult;
        owner.showLoadingIndicator();
        // The token is kept in pendingMessage, which LoginResultHandler passes to the listener on
        // success. It is also persisted with apply(), which writes to disk asynchronously.
        owner.pendingMessage = result.getAccessToken().getToken();
        owner.getWhiteLabelApplication().preferences.setFacebookRegistration(true);
        AppPreferences preferences = owner.getWhiteLabelApplication().preferences;
        String token = owner.pendingMessage;
        preferences.preferences.edit().putString(AppPreferences.facebookTokenKey, token).apply();
        owner.getWhiteLabelApplication().eventTracker.logEventWithParams(
                AnalyticsTracker.AnalyticsEvent.SIGN_IN,
                "facebookLoginStarted"
        );
        logging.Logger2.tree.log("Logging in via facebook...", new Object[0]);
        owner.showProgress("Logging in");
        // Both sign-in buttons are disabled, so no second login can start while this one is
        // pending.
        owner.googleSignInButton.setEnabled(false);
        owner.facebookLoginView.setEnabled(false);
        // Wraps the Facebook token in the SDK's own access-token type, tagged FACEBOOK.
        com.vallera.branovan.android.sdk.model.AccessToken.Builder builder = new com.vallera.branovan.android.sdk.model.AccessToken.Builder();
        builder.setType(
                com.vallera.branovan.android.sdk.model.AccessTokenType.FACEBOOK
        ).setAccessToken(owner.pendingMessage);
        AccessToken accessToken = builder.build();
        owner.getBranovanSdk().loginConsumer(
                owner.socialLoginHelper,
                accessToken
        );
        owner.getWhiteLabelApplication().eventTracker.logEventWithParams(
                AnalyticsTracker.AnalyticsEvent.SIGN_IN,
                "facebookLoginComplete"
        );
        owner.getWhiteLabelApplication().preferences.setExternalLoginType(1);
    }
}
