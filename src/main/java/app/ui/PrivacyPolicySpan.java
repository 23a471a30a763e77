/*
 * Clickable text span that forwards a click to the WelcomeFragment's status listener, which must
 * be a WelcomeListener, as a privacy-policy request.
 */
package app.ui;

import android.text.style.ClickableSpan;
import android.view.View;

public final class PrivacyPolicySpan extends ClickableSpan {
    public final WelcomeFragment owner;
    public PrivacyPolicySpan(WelcomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ((WelcomeFragment.WelcomeListener) owner.getStatusListener()).onWelcomePrivacyPolicyClicked();
    }
}
