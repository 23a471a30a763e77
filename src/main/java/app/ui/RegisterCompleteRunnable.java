/*
 * Finishes a Facebook registration: it resets RegisterFragment's static state, clears
 * finishOnComplete and, if the application exists, drops the saved Facebook token. Then it runs
 * the foreground handling and tells the register listener the login is complete.
 */
package app.ui;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;

public final class RegisterCompleteRunnable implements Runnable {

    public final RegisterFragment fragment;

    @Override
    public final void run() {
        RegisterFragment.resetStaticState();
        fragment.finishOnComplete = false;
        WhiteLabelApplication app = fragment.getWhiteLabelApplication();
        if (app != null) {
            app.preferences.clearFacebookToken();
            app.onApplicationForeground();
            ((RegisterFragment.RegisterListener) fragment.getStatusListener()).onRegisterFacebookLoginComplete();
        }
    }

    public RegisterCompleteRunnable(RegisterFragment fragment) {
        this.fragment = fragment;
    }
}
