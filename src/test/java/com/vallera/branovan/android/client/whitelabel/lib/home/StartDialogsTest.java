package com.vallera.branovan.android.client.whitelabel.lib.home;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The dialogs of the start: app update required / available from the configuration, the not-logged-in prompt. */
public class StartDialogsTest extends HomeTestBase {

    @Test
    public void updateRequiredBlocksWithItsDialog() {
        ((ObjectNode) server.seed().get("configuration")).put("appVersionMinimum", "{\"android\":\"9.0.0\"}");
        WhiteLabelMainActivity activity = launch();
        // The main search of the foreground brings the changed configuration.
        String text = activity.getString(R.string.EE_APP_UPDATE_REQUIRED_TEXT);
        waitFor(() -> shown(activity).contains(text));
        activity.onBackPressed();
        idle(500);
        assertTrue(shown(activity).contains(text));

        click(activity, R.string.EE_APP_UPDATE_REQUIRED_BUTTON);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertNotNull(store);
        assertTrue(store.getDataString(), store.getDataString().contains(app.getPackageName()));
    }

    @Test
    public void updateAvailableIsOfferedOncePerVersion() {
        ((ObjectNode) server.seed().get("configuration")).put("appVersionCurrent", "{\"android\":\"2.0.0\"}");
        WhiteLabelMainActivity activity = launch();
        String text = activity.getString(R.string.EE_APP_UPDATE_AVAILABLE_TEXT);
        waitFor(() -> shown(activity).contains(text));
        click(activity, R.string.EE_APP_UPDATE_AVAILABLE_BUTTON);
        assertTrue(!shown(activity).contains(text));

        activity.checkForUpdates();
        idle(500);
        assertTrue(!shown(activity).contains(text));
    }

    @Test
    public void notLoggedInPromptLeadsToWelcome() {
        ((ObjectNode) server.seed().get("menuImages").get(3)).put("verificationMethod", "EMAIL");
        WhiteLabelMainActivity activity = launch();
        click(activity, "Invite friends");
        assertTrue(shown(activity).contains(activity.getString(R.string.EE_LOGIN_HERO_TITLE)));

        click(activity, R.string.EE_LOGIN_CHECK_BUTTON);
        assertEquals("WelcomeFragment", activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getClass().getSimpleName());
    }

    private static List<String> shown(WhiteLabelMainActivity activity) {
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void click(WhiteLabelMainActivity activity, int text) {
        click(activity, activity.getString(text));
    }

    /** Clicks the shown view with the text (or its nearest clickable parent). */
    private static void click(WhiteLabelMainActivity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(500);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
