/*
 * Lets a dialog button trigger a LoginButton. Any dialog click, whatever which is, calls
 * performClick so the login button's own click handling runs.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.DialogInterface;

import com.facebook.login.widget.LoginButton;

public final class LoginButtonClickListener implements DialogInterface.OnClickListener {

    public final LoginButton button;

    public LoginButtonClickListener(LoginButton button) {
        this.button = button;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        button.performClick();
    }
}
