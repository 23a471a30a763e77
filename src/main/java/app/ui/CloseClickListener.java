/*
 * One click handler whose kind, fixed at construction, picks both the action and the type the
 * owner is cast to: 0 a LoginFragment, 1 a RegisterFragment, 2 a SetPasswordFragment, and anything
 * else a LocationPermissionHelper.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.vallera.branovan.android.client.whitelabel.lib.utils.LocationPermissionHelper;

public final class CloseClickListener implements View.OnClickListener {
  public final int kind;
  public final Object owner;

  public CloseClickListener(Object owner, final int kind) {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    switch(kind){
      case 0:
        LoginFragment lf = (LoginFragment) owner;
        // Hides the keyboard first, then forwards to the status listener, which must implement
        // LoginListener for the cast to hold.
        lf.hideKeyboard();
        ((LoginFragment.LoginListener) lf.getStatusListener()).onLoginForgotPasswordClicked();
        break;
      case 1:
        ((RegisterFragment) owner).facebookLoginButton.performClick();
        break;
      case 2:
        SetPasswordFragment spf = (SetPasswordFragment) owner;
        ((SetPasswordFragment.SetPasswordCloseListener) spf.getStatusListener()).onSetPasswordCloseButtonPressed();
        break;
      default:
        LocationPermissionHelper lPHelper = (LocationPermissionHelper)owner;

        // NO_HISTORY keeps the location settings screen off the back stack once the user leaves
        // it.
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        lPHelper.activity.getContext().startActivity(intent);
    }
  }
}
