/*
 * Checks the invite screen reached from the Invite menu item: the limit text, creating an invite
 * through the name dialog and the share chooser, the add card disappearing at the limit, and
 * deleting an invite. create returns the shared text, so the test can compare it with the token
 * the server stored. The server's invite list for the user is checked after each change.
 */
package com.vallera.branovan.android.client.whitelabel.lib.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.imotaxi.australia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Invites from the Invite menu item: the list under its limit, create through the name dialog and share, delete. */
public class InviteTest extends ScreensTestBase {

    /** Taps the add card, names the invitee and returns the text handed to the share chooser. */
    private String create(String name) {
        // Drains the intents already started, so the next one read is the chooser from this
        // creation.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier starts (the permission request at launch)
        }
        tap("+");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // OK stays disabled until a name is typed.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.editor)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The share chooser leaves the app. comeBack pauses and resumes the activity, and the new
        // name is then awaited in the list.
        comeBack();
        waitShown(name, true);
        // The share text is the EXTRA_TEXT of the intent wrapped inside the chooser.
        return chooser[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void createsSharesAndDeletesInvitesUpToTheLimit() {
        start(true);
        tap("Invite friends");
        waitShown("+", true);
        // The seed allows two invites.
        assertTrue(shown().toString(), shown().contains("You can send up to 2 invites."));

        String text = create("Bob");
        String token = server.invites("alice").get(0).path("inviteToken").asText();
        // The message must end with the token the server stored for the first invite.
        assertEquals("Join me! Use my invite code: " + token, text);
        assertTrue(shown().toString(), shown().contains("Pending"));
        create("Carol");
        // With two invites sent, the add card is gone.
        assertFalse("the limit of 2 is reached", shown().contains("+"));

        tap("Bob");
        assertTrue(shown().toString(), shown().contains("Delete the invite for Bob?"));
        tap("Delete");
        waitShown("Bob", false);
        // Deleting one invite frees a slot, so the add card comes back.
        assertEquals(1, server.invites("alice").size());
        assertTrue(shown().toString(), shown().contains("+"));
    }
}
