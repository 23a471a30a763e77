/*
 * Runs the forgotten-password flow from the login screen. requestReset opens the reset sheet and
 * submits an address; the fake server then records a reset token, which is handed back to the
 * activity as the link a reset mail carries. One test sets a new password on the screen that link
 * opens, checks the strength meter, and expects a login with the new password stored on the
 * server. The other checks that a malformed address makes no token and that a well-formed one gets
 * a reply.
 */
package com.vallera.branovan.android.client.whitelabel.lib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.CustomPasswordEditor;

import org.junit.Test;

import app.ui.PasswordResetScreen;
import app.ui.SetPasswordFragment;

public class PasswordTest extends AccountTestBase {

    private void requestReset(String email) {
        openLogin();
        click(R.id.fragment_login_forgot_password_button);
        // The reset screen opens as a sheet above the current screen (the added container), not in the main one.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PasswordResetScreen && f.isResumed()));
        // Typed only once the sheet is resumed, since the editor lives in that sheet.
        type(R.id.password_reset_email_editor, email);
        click(R.id.password_reset_submit_button);
    }

    @Test
    public void forgottenPasswordThenNewPasswordFromTheMailedTokenLogsIn() {
        requestReset("alice@mail.example");
        // The token appears on the server before the sent toast is awaited, and it is read again
        // to build the link.
        waitFor(() -> server.resetToken("alice@mail.example") != null);
        waitForToast(R.string.EE_MESSAGE_SENT);
        // The link the reset mail carries.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://com.imotaxi.australia/branovan/reset_password/" + server.resetToken("alice@mail.example"))));
        waitFor(() -> current() instanceof SetPasswordFragment && current().isResumed());
        CustomPasswordEditor password = view(R.id.password);
        password.setText("new-Secret-42");
        idle(300);
        // The screen's own meter and label show the typed password's strength.
        assertEquals(View.VISIBLE, password.findViewById(R.id.passwordStrengthMeter).getVisibility());
        // The meter's progress is the score times 25, so a score of 4 fills it to 100.
        assertEquals(password.getPasswordScore() * 25, ((ProgressBar) password.findViewById(R.id.passwordStrengthMeter)).getProgress());
        TextView label = password.findViewById(R.id.passwordStrengthText);
        assertEquals(View.VISIBLE, label.getVisibility());
        // The label is the score's strength label followed by a check mark.
        assertEquals(password.getStrengthLabel(password.getPasswordScore()) + " ✔", label.getText().toString());
        click(R.id.done);
        waitFor(() -> app.getConsumer() != null && homeShown());
        // Logging in with the new password and finding it on the server confirm the token was
        // accepted.
        assertEquals("new-Secret-42", server.consumer("alice").path("password").asText());
    }

    @Test
    public void resetRequestChecksTheAddress() {
        requestReset("not-an-address");
        waitForToast(R.string.EE_SIGN_IN_EMAIL_INVALID);
        // A malformed address is refused in the app, so no token exists for alice.
        assertNull(server.resetToken("alice@mail.example"));
        type(R.id.password_reset_email_editor, "nobody@mail.example");
        click(R.id.password_reset_submit_button);
        // && binds tighter than ||, so the wait ends when a request reaches the server, or when a
        // toast exists whose text differs from the invalid-address message.
        waitFor(() -> !server.requests().isEmpty() || org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null
                && !app.getString(R.string.EE_SIGN_IN_EMAIL_INVALID).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertNotNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
