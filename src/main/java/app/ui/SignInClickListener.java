/*
 * Handles a Google sign-in click: an inactive main activity triggers the fragment's connection
 * check, and an active one starts Google sign-in. With no activity the click does nothing.
 */
package app.ui;

import android.view.View;

import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

public final class SignInClickListener implements View.OnClickListener {

    public final RegisterFragment fragment;

    @Override
    public final void onClick(View view) {
        WhiteLabelMainActivity mainActivity = (WhiteLabelMainActivity) fragment.activity;
        if (mainActivity != null) {
            if (!mainActivity.isActive()) {
                fragment.checkConnection();
            } else {
                mainActivity.googleSignInHelper.startSignIn();
            }
        }
    }

    public SignInClickListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }
}
