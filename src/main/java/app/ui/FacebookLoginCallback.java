/*
 * Handles the outcome of a Facebook login started from RegisterFragment. On success it hides the
 * social sign-in buttons, records sign-in analytics and saves the Facebook token both on the
 * fragment and in shared preferences. It then shows a progress message and logs in to the SDK with
 * a FACEBOOK access token built from that token, passing the fragment's facebookHelper along. On
 * error it shows the failure message and shows the sign-in buttons again; on cancel it shows the
 * same message after 100 ms.
 */
package app.ui;

import android.os.Handler;
import android.view.View;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.sdk.model.AccessToken;
import com.vallera.branovan.android.sdk.model.AccessTokenType;
import com.vallera.branovan.android.client.whitelabel.lib.utils.AnalyticsTracker;
import com.vallera.branovan.android.client.whitelabel.lib.utils.AppPreferences;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import logging.Logger2;

public final class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    public final RegisterFragment fragment;

    @Override
    public final void onError(FacebookException error) {
        // The failure message uses the fragment's current context.
        UiUtils.showErrorMessage (R.string.EE_LOGIN_REGISTER_FAILED, fragment.getContext());

        final RegisterFragment registerFragment = fragment;
        boolean restoreState = RegisterFragment.restoreState;
        // Shows the social sign-in buttons again so the user can retry.
        registerFragment.showSocialSignInButtons();
    }

    @Override
    public final void onSuccess(LoginResult loginResult) {
        final RegisterFragment registerFragment = fragment;
        final LoginResult loginResult2 = (LoginResult) loginResult;

        // The social buttons stay hidden while the login runs. onError brings them back
        // through showSocialSignInButtons.
        registerFragment.facebookSignInView.setVisibility(View.GONE);
        registerFragment.googleSignInView.setVisibility(View.GONE);
        registerFragment.orContainer.setVisibility(View.GONE);
        registerFragment.getWhiteLabelApplication().eventTracker.logEventWithParams(AnalyticsTracker.AnalyticsEvent.SIGN_IN, "facebookLoginComplete");
        // The token stays on the fragment for the SDK login below and is also written to
        // preferences under facebookTokenKey.
        registerFragment.facebookToken = loginResult2.getAccessToken().getToken();
        registerFragment.getWhiteLabelApplication().preferences.setFacebookRegistration(true);
        AppPreferences preferences = registerFragment.getWhiteLabelApplication().preferences;
        // apply() commits the edit to memory at once and writes it to disk in the background.
        preferences.preferences.edit().putString(AppPreferences.facebookTokenKey, registerFragment.facebookToken).apply();

        registerFragment.getWhiteLabelApplication().eventTracker.logEventWithParams(AnalyticsTracker.AnalyticsEvent.SIGN_IN, "facebookLoginStarted");

        Logger2.log.write("Logging in via facebook...");

        registerFragment.showProgress("Logging in");

        // A null token from the login result falls back to the one stored earlier in preferences.
        if (registerFragment.facebookToken == null) {
            registerFragment.facebookToken = registerFragment.getWhiteLabelApplication().preferences.getFacebookToken();
        }

        AccessToken.Builder builder = new AccessToken.Builder();
        builder.setType(AccessTokenType.FACEBOOK).setAccessToken(registerFragment.facebookToken);
        // facebookHelper is passed with the token, so the login outcome goes back through the
        // fragment's own helper.
        registerFragment.getBranovanSdk().loginConsumer(registerFragment.facebookHelper, builder.build());
    }

    @Override
    public final void onCancel() {
        // The Handler posts to the looper of the calling thread, and the fragment's context is
        // read only when the message runs, 100 ms later.
        new Handler().postDelayed(new Runnable() {

                    @Override
                    public final void run() {
                        UiUtils.showErrorMessage (R.string.EE_LOGIN_REGISTER_FAILED, fragment.getContext());
                    }
                }, 100);
    }

    public FacebookLoginCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }
}
