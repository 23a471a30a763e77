/*
 * Routes a view click to one of four actions chosen by kind, casting the stored target to the type
 * that action needs. The target given to the constructor must match the kind, or the cast throws
 * ClassCastException.
 */
package app.auth.ui;

import android.view.View;

import com.facebook.internal.WebDialog;

import app.ui.BaseFragment;
import app.ui.SetPasswordFragment;
import app.ui.WelcomeFragment;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.sdk.model.ConsumerPasswordReset;

import java.util.Objects;
import timber.log.Timber;

public final class ClickRouter implements View.OnClickListener {
    public final Object target;
    // Selects which click action onClick performs on the target
    public final int kind;

    @Override
    public final void onClick(View view) {
        // Any kind other than 0, 1 or 2 falls to the default branch, which expects a
        // WelcomeFragment.
        switch (this.kind) {
            case 0:
                WebDialog dialog = (WebDialog) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "this$0");
                dialog.cancel();
                return;
            case 1:
                BaseFragment baseFragment = (BaseFragment) this.target;
                WhiteLabelMainActivity whiteLabelMainActivity = (WhiteLabelMainActivity) baseFragment.activity;
                // When the fragment has no activity, the back click does nothing.
                if (whiteLabelMainActivity != null) {
                    whiteLabelMainActivity.onBackPressed();
                    return;
                }
                return;
            case 2:
                SetPasswordFragment setPasswordFragment = (SetPasswordFragment) this.target;
                // The editor is disabled while the reset request is sent. The request is built
                // from the stored email, the typed password and the fragment's token, and it
                // reports to the fragment's password change callback.
                setPasswordFragment.passwordEditor.setEnabled(false);
                setPasswordFragment.getWhiteLabelApplication().sdk.resetConsumerPassword(setPasswordFragment.passwordChangeCallback, ConsumerPasswordReset.complete(setPasswordFragment.getWhiteLabelApplication().preferences.getEmail(), setPasswordFragment.passwordEditor.getText(), setPasswordFragment.token));
                return;
            default:
                BaseFragment welcomeFragment = (WelcomeFragment) this.target;
                String displayAttributesKey = WelcomeFragment.DISPLAY_ATTRIBUTES_KEY;
                Objects.requireNonNull(welcomeFragment);
                Timber.d("Switching to sign up", new Object[0]);
                ((WelcomeFragment.WelcomeListener) welcomeFragment.getStatusListener()).onWelcomeRegisterClicked(view);
                return;
        }
    }

    public ClickRouter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
