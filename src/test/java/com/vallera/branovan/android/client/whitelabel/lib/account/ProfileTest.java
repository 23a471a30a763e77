/*
 * Signs in through the account screens and exercises the profile form shown by RegisterFragment.
 * The tests cover prefilled editing, e-mail and phone verification, form checks, logout and
 * account deletion, each checked against the consumer stored on the fake server. openProfile logs
 * in as alice, while openProfileOfMarta logs in with a user name that is an e-mail, for the tests
 * where a verified change renames the user. Verification codes are taken from the server and
 * returned through onNewIntent as verification links, as the mail would carry them.
 */
package com.vallera.branovan.android.client.whitelabel.lib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.imotaxi.australia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ui.RegisterFragment;

/** The signed-in consumer's account screen: edit profile, verification, log out, delete account. */
public class ProfileTest extends AccountTestBase {

    private void openProfile() {
        logInAsAlice();
        openProfileOfTheLoggedIn();
    }

    /** Marta's user name is her e-mail, as for every consumer registered in the app; she has a mobile number. */
    private void openProfileOfMarta() {
        logIn("marta@mail.example", "marta-secret");
        waitFor(() -> app.getConsumer() != null && homeShown());
        openProfileOfTheLoggedIn();
    }

    private void openProfileOfTheLoggedIn() {
        openAccount();
        // The profile is ready once RegisterFragment is current and its save button is visible.
        waitFor(() -> current() instanceof RegisterFragment
                && view(R.id.fragment_register_save_button).getVisibility() == View.VISIBLE);
    }

    @Test
    public void editProfileIsPrefilledAndSaved() {
        openProfile();
        assertEquals("Alice", ((EditText) view(R.id.fragment_register_first_name)).getText().toString());
        type(R.id.fragment_register_last_name, "Changed");
        click(R.id.fragment_register_save_button);
        // Saving is asynchronous, so the test waits until the server holds the new last name.
        waitFor(() -> "Changed".equals(server.consumer("alice").path("lastName").asText()));
    }

    @Test
    public void verifyEmailThenCompleteFromTheMailedCode() {
        openProfile();
        click(R.id.fragment_register_verify_email_button);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirms the dialog that asks to send the verification mail.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.verificationCode("alice") != null);
        // Only the part of the stored code before the first colon goes into the link.
        String code = server.verificationCode("alice").split(":")[0];
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://com.imotaxi.australia/branovan/verification/" + code)));
        waitFor(() -> server.consumer("alice").path("emailVerified").asBoolean());
    }

    @Test
    public void saveChecksTheFormFirst() {
        openProfile();
        EditText email = view(R.id.fragment_register_email);
        // An address without @ must be flagged on the field and never reach the server; the idle
        // gives any request time to arrive before the server check.
        email.setText("alice(at)mail");
        click(R.id.fragment_register_save_button);
        assertNotNull(email.getError());
        idle(500);
        assertEquals("alice@mail.example", server.consumer("alice").path("email").asText());
    }

    /** Types the value into the verification dialog the button opens, and sends it. */
    private void verify(int button, String value) {
        click(button);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editor)).setText(value);
        // Sending the dialog asks the server to verify the new value.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void verifyAChangedEmailRenamesTheUserWhoseNameWasTheEmail() {
        openProfileOfMarta();
        verify(R.id.fragment_register_verify_email_button, "marta.k@mail.example");
        // The code is filed under the new address, and the server's consumer is now found under
        // that address too, with the app's user name following it.
        waitFor(() -> server.verificationCode("marta.k@mail.example") != null);
        assertEquals("marta.k@mail.example", server.consumer("marta.k@mail.example").path("email").asText());
        assertEquals("marta.k@mail.example", app.getConsumer().getUserName());
    }

    @Test
    public void verifyAChangedMobileNumberKeepsItAfterTheCompletingSync() {
        openProfileOfMarta();
        verify(R.id.fragment_register_verify_phone_button, "0400 000 002");
        waitFor(() -> server.verificationCode("marta@mail.example") != null);
        String code = server.verificationCode("marta@mail.example").split(":")[0];
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://com.imotaxi.australia/branovan/verification/" + code)));
        // The sync after the verification brings the verified consumer back.
        waitFor(() -> app.getConsumer().getSmsVerified());
        assertEquals("0400 000 002", server.consumer("marta@mail.example").path("phoneNumber").asText());
    }

    @Test
    public void logOutAfterConfirmation() {
        openProfile();
        click(R.id.fragment_register_logout_button);
        // clickText searches the confirmation card first, since the profile screen under it shows
        // the same logout text.
        clickText(app.getString(R.string.EE_MY_ACCOUNT_LOGOUT_CONFIRMATION_YES));
        waitFor(() -> app.getConsumer() == null);
    }

    @Test
    public void deleteAccountAfterConfirmationLogsOut() {
        openProfile();
        click(R.id.fragment_register_delete_account_textview);
        clickText(app.getString(R.string.EE_DELETE_ACCOUNT_ALERT_CONFIRMATION_YES));
        waitFor(() -> app.getConsumer() == null);
        // processErasures runs the server's pending erasures, exactly one here, after which alice
        // no longer exists.
        assertEquals(1, server.processErasures());
        assertTrue(server.consumer("alice") == null);
    }
}
