/*
 * Opens registration from the welcome screen, fills the form through fill, and checks what the
 * server receives. One test raises the server's passwordStrength setting before the app launches,
 * so a weak password is measured and refused before a stronger one registers. The other checks
 * that a missing first name, an address already in use and an unknown promotion code each stop
 * registration with no consumer created.
 */
package com.vallera.branovan.android.client.whitelabel.lib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.CustomPasswordEditor;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.ui.RegisterFragment;
import app.ui.WelcomeFragment;

public class RegisterTest extends AccountTestBase {

    private void openRegister() {
        openAccount();
        waitFor(() -> current() instanceof WelcomeFragment);
        click(R.id.fragment_welcome_create_account_button);
        waitFor(() -> current() instanceof RegisterFragment && current().isResumed());
    }

    private void fill(String first, String email, String password) {
        type(R.id.fragment_register_first_name, first);
        type(R.id.fragment_register_last_name, "Tester");
        type(R.id.fragment_register_email, email);
        ((CustomPasswordEditor) view(R.id.fragment_register_password_editor)).setText(password);
    }

    @Test
    public void registerANewConsumer() {
        ((ObjectNode) server.seed().get("configuration")).put("passwordStrength", 3);
        openRegister();
        // A weak password is measured, shown on the meter and refused.
        fill("Bob", "bob@mail.example", "aaaaaa");
        idle(300);
        CustomPasswordEditor password = view(R.id.fragment_register_password_editor);
        assertEquals(View.VISIBLE, password.findViewById(R.id.passwordStrengthMeter).getVisibility());
        // The weak password must be refused: the password field gets an error and the server never
        // creates bob.
        click(R.id.fragment_register_complete_registration_button);
        assertNotNull(password.passwordField.getError());
        assertNull(server.consumer("bob@mail.example"));

        fill("Bob", "bob@mail.example", "bob-Secret-1");
        click(R.id.fragment_register_complete_registration_button);
        waitFor(() -> app.getConsumer() != null);
        assertEquals("Bob", server.consumer("bob@mail.example").path("firstName").asText());
        // After a successful registration the app leaves the registration screen.
        waitFor(() -> !(current() instanceof RegisterFragment));
    }

    @Test
    public void registerChecksRequiredFieldsExistingUserAndPromotionCode() {
        openRegister();
        fill("", "bob@mail.example", "bob-Secret-1");
        // An empty first name disables the button; the click below is made anyway and must leave
        // an error on the field.
        assertFalse(view(R.id.fragment_register_complete_registration_button).isEnabled());
        click(R.id.fragment_register_complete_registration_button);
        assertNotNull(((EditText) view(R.id.fragment_register_first_name)).getError());
        assertNull(server.consumer("bob@mail.example"));

        // alice's address already belongs to a consumer, so the server's refusal shows as a toast.
        fill("Bob", "alice@mail.example", "bob-Secret-1");
        click(R.id.fragment_register_complete_registration_button);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Clears the toast so the next wait only ends on a new one.
        ShadowToast.reset();

        fill("Bob", "bob@mail.example", "bob-Secret-1");
        // An unknown promotion code must also end in a toast, with neither bob on the server nor a
        // consumer in the app.
        type(R.id.fragment_register_promotion_code, "BOGUS");
        click(R.id.fragment_register_complete_registration_button);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(server.consumer("bob@mail.example"));
        assertNull(app.getConsumer());
    }
}
