/*
 * Reacts to edits of a CustomPasswordEditor's password field; the editor registers this watcher in
 * its constructor. During a change, it queues a strength update on the main thread, but only once
 * initViews has created the meter and text. After a change, it notifies the editor's observer if
 * one is set, and restores the show/hide button if the field is empty and the button was hidden.
 * It also shows the strength text only while the field has text.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;

import tasks.TextChangeTask;

/**
 * Watches the password field to update the observer, the show/hide button and the strength text.
 */
public final class PasswordTextWatcher implements TextWatcher {

    public final CustomPasswordEditor passwordEditor;

    public PasswordTextWatcher(final CustomPasswordEditor passwordEditor) {
        this.passwordEditor = passwordEditor;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Both views stay null until initViews runs, so edits before that skip the strength
        // update.
        if (passwordEditor.strengthMeter != null && passwordEditor.strengthText != null) {
            UiUtils.runOnMain(new TextChangeTask(this, s, 4));
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
        if (passwordEditor.observer != null) {
            passwordEditor.observer.onPasswordChanged();
        }

        // The button is made visible again only when the field is emptied and the button was GONE.
        if (passwordEditor.passwordField.getText().length() == 0) {
            if (passwordEditor.showHideButton.getVisibility() == View.GONE) {
                passwordEditor.showHideButton.setVisibility(View.VISIBLE);
            }
        }

        // strengthText is null before initViews, so visibility is left alone until then.
        if (passwordEditor.strengthText != null) {
            if (this.passwordEditor.passwordField.getText().length() == 0) {
                this.passwordEditor.strengthText.setVisibility(View.GONE);
            } else {
                this.passwordEditor.strengthText.setVisibility(View.VISIBLE);
            }
        }

    }
}
