/*
 * Clickable text span that forwards a click to the WelcomeFragment's status listener, cast to
 * WelcomeListener, as a terms-and-conditions request.
 */
package app.ui;

import android.text.style.ClickableSpan;
import android.view.View;

public final class TermsAndConditionsSpan extends ClickableSpan {
    public final WelcomeFragment owner;
    public TermsAndConditionsSpan(WelcomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ((WelcomeFragment.WelcomeListener) owner.getStatusListener()).onWelcomeTermsAndConditionsClicked();
    }
}
