/*
 * Checks the dialogs the main activity may show at start, each driven by the configuration in the
 * server seed: a required update that blocks, a null Android minimum that asks for nothing, an
 * available update offered only once, and the sign-in prompt for a menu item that needs
 * verification. Each test edits the seed before launch() and then reads every text in the window
 * through shown().
 */
package com.vallera.branovan.android.client.whitelabel.lib.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vallera.branovan.android.client.whitelabel.lib.AppTestBase;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The dialogs of the start: app update required / available from the configuration, the not-logged-in prompt. */
public class StartDialogsTest extends AppTestBase {

    @Test
    public void updateRequiredBlocksWithItsDialog() {
        ((ObjectNode) server.seed().get("configuration")).put("appVersionMinimum", "{\"android\":\"9.0.0\"}");
        WhiteLabelMainActivity activity = launch();
        // The main search of the foreground brings the changed configuration.
        String text = activity.getString(R.string.EE_APP_UPDATE_REQUIRED_TEXT);
        // The dialog appears only after the configuration fetched in the foreground arrives, which
        // is why the test waits.
        waitFor(() -> shown(activity).contains(text));
        // Pressing back must leave the required-update dialog in place.
        activity.onBackPressed();
        idle(500);
        assertTrue(shown(activity).contains(text));

        tapText(activity, activity.getString(R.string.EE_APP_UPDATE_REQUIRED_BUTTON));
        // The update button starts an activity whose data string contains the app's package name.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertNotNull(store);
        assertTrue(store.getDataString(), store.getDataString().contains(app.getPackageName()));
    }

    @Test
    public void aNullAndroidMinimumAsksForNoUpdate() {
        String minimum = "{\"android\":null}";
        ((ObjectNode) server.seed().get("configuration")).put("appVersionMinimum", minimum);
        WhiteLabelMainActivity activity = launch();
        // Waits until the stored configuration holds exactly the null minimum, then calls the
        // check directly, so the result does not depend on when the fetch finished.
        waitFor(() -> minimum.equals(app.config.getConfigurationOrDefault().configuration.getString("appVersionMinimum", null)));
        activity.checkForUpdates();
        idle(500);
        assertFalse(shown(activity).contains(activity.getString(R.string.EE_APP_UPDATE_REQUIRED_TEXT)));
    }

    @Test
    public void updateAvailableIsOfferedOncePerVersion() {
        ((ObjectNode) server.seed().get("configuration")).put("appVersionCurrent", "{\"android\":\"2.0.0\"}");
        WhiteLabelMainActivity activity = launch();
        String text = activity.getString(R.string.EE_APP_UPDATE_AVAILABLE_TEXT);
        waitFor(() -> shown(activity).contains(text));
        tapText(activity, activity.getString(R.string.EE_APP_UPDATE_AVAILABLE_BUTTON));
        // Tapping the button closes the offer.
        assertTrue(!shown(activity).contains(text));

        // A second check for the same current version must not offer the update again.
        activity.checkForUpdates();
        idle(500);
        assertTrue(!shown(activity).contains(text));
    }

    @Test
    public void notLoggedInPromptLeadsToWelcome() {
        ((ObjectNode) server.seed().get("menuImages").get(3)).put("verificationMethod", "EMAIL");
        // With email verification set on menu image 3, opening that item without a consumer shows
        // the login prompt instead of the screen.
        WhiteLabelMainActivity activity = launch();
        tapText(activity, "Invite friends");
        assertTrue(shown(activity).contains(activity.getString(R.string.EE_LOGIN_HERO_TITLE)));

        tapText(activity, activity.getString(R.string.EE_LOGIN_CHECK_BUTTON));
        assertEquals("WelcomeFragment", activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getClass().getSimpleName());
    }

    /**
     * Collects every text under the window's decor view, using the inherited texts helper.
     */
    private static List<String> shown(WhiteLabelMainActivity activity) {
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        return texts;
    }
}
