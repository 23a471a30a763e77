/*
 * Checks the favourite-site picker that a signed-in consumer without a site gets when the main
 * activity starts. The test finds the dialog by its tag, reads its texts, filters with the search
 * editor, and then taps the site and the Select button. The choice must reach the server as the
 * consumer's site attribute. tapIn and shownIn work on the dialog's own window.
 */
package com.vallera.branovan.android.client.whitelabel.lib.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.imotaxi.australia.R;

import android.content.Intent;

import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.ui.ListPickerDialogFragment;

/** The list picker as the app opens it: a consumer without a favourite site picks one from the searchable site list. */
public class DialogsTest extends ScreensTestBase {

    @Test
    public void consumerWithoutAFavouriteSitePicksOneFromTheSearchableList() {
        start("quinn");
        // The app opened again with the consumer signed in: its start checks ask for a favourite site.
        main = Robolectric.buildActivity(WhiteLabelMainActivity.class, new Intent(app, WhiteLabelMainActivity.class)).setup();
        activity = main.get();
        // The wait ends once a fragment with this tag has been added.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CHOOSE_FAVORITE_SITE") != null);
        ListPickerDialogFragment picker = (ListPickerDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CHOOSE_FAVORITE_SITE");
        idle(300);
        // The unfiltered list shows both sites and an address line.
        assertTrue(shownIn(picker).toString(), shownIn(picker).containsAll(java.util.Arrays.asList("Harbour Cafe", "1 Harbour St, Sydney", "Park Kiosk")));
        ((EditText) picker.getDialog().findViewById(R.id.dialog_search_editor)).setText("park");
        // After the filter text is set, the entry that does not match must be hidden.
        idle(300);
        assertFalse(shownIn(picker).contains("Harbour Cafe"));

        tapIn(picker, "Park Kiosk");
        tapIn(picker, "Select");
        // Polls the server until the consumer's site attribute holds the chosen site's key.
        waitFor(() -> "site-park".equals(server.consumer("quinn").path("attributes").path("site").asText()));
    }

    /**
     * Climbs from the view holding the text to the nearest ancestor with a click listener, because
     * the row, not the label, handles the click.
     */
    private void tapIn(ListPickerDialogFragment picker, String text) {
        android.view.View view = find(picker.getDialog().getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof android.view.View) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
        idle(300);
    }

    private java.util.List<String> shownIn(ListPickerDialogFragment picker) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Reads the dialog's own decor view, because the dialog's texts are not under the
        // activity's window.
        texts(picker.getDialog().getWindow().getDecorView(), out);
        return out;
    }
}
