/*
 * Launches the app and hooks a listener onto the event tracker that turns each event into its name
 * followed by its parameters as sorted key=value pairs. It then clicks through the home tiles, the
 * menu and an offer and checks that the expected strings appear. Because record runs after launch,
 * events logged during start-up are not captured.
 */
package com.vallera.branovan.android.client.whitelabel.lib;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen views and events reach the analytics tracker with their parameters: what Firebase Analytics and the
 * Facebook app events logger are given is handed on, the same name and bundle, to the tracker's external listener.
 */
public class AnalyticsTest extends AppTestBase {

    /**
     * Sorting the keys makes each string independent of the Bundle's key order, so tests can match
     * whole strings; a null value prints as null, as in coupon=null.
     */
    public static List<String> record(WhiteLabelApplication app) {
        List<String> events = new ArrayList<>();
        app.eventTracker.setExternalListener((name, params) -> {
            List<String> keys = new ArrayList<>(params.keySet());
            Collections.sort(keys);
            StringBuilder event = new StringBuilder(name);
            for (String key : keys) {
                event.append(' ').append(key).append('=').append(params.get(key));
            }
            events.add(event.toString());
        });
        return events;
    }

    /**
     * Walks up from the matched text view to its nearest clickable ancestor, since the click
     * listener may sit on a parent; if no shown view has the text, view is null and the loop
     * throws.
     */
    static void click(View root, String text) {
        View view = find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void heroTileAndMenuClickAreTracked() {
        WhiteLabelMainActivity activity = launch();
        List<String> events = record(app);
        View root = activity.getWindow().getDecorView();

        // The home tiles carry their texts in their images: the third is the drinks offers tile.
        RecyclerView tiles = find(PushTest.shown(activity).getView(), RecyclerView.class);
        // Position 2 is the third tile; the call returns null for a position not yet laid out, so
        // this depends on launch having idled first.
        tiles.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(1000);
        assertTrue(events.toString(), events.contains("ee_hero item_category=HomePageTiles item_id=hero-browse item_name=BROWSE"));
        activity.onBackPressed();
        idle(500);

        click(root, "Wallet");
        idle(1000);
        assertTrue(events.toString(), events.contains("ee_menu value=wallet"));
    }
    @Test
    public void detailScreenViewCarriesItsResource() {
        WhiteLabelMainActivity activity = launch();
        List<String> events = record(app);
        RecyclerView tiles = find(PushTest.shown(activity).getView(), RecyclerView.class);
        tiles.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(1000);
        click(activity.getWindow().getDecorView(), "Free coffee");
        idle(1000);
        assertTrue(events.toString(), events.contains("ee_screen coupon=null item_id=offer-coffee item_name=Free coffee value=offer"));
    }
}
