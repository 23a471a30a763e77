package com.vallera.branovan.android.client.whitelabel.lib.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.AppTestBase;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.sdk.model.Consumer;
import com.vallera.branovan.android.sdk.model.HeroImage;

import org.junit.After;

import java.util.ArrayList;
import java.util.List;

/** The app started, optionally with the seed consumer logged in through the SDK the app holds; finds and taps views by text. */
abstract class ScreensTestBase extends AppTestBase {

    protected WhiteLabelMainActivity activity;

    /** Glide keeps its engine (threads, pools) in a static; a next test's app gets a fresh one, as a new process would. */
    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    /** As launch(). */
    protected void start(boolean loggedIn) {
        start(loggedIn ? "alice" : null);
    }

    /** As launch(); a user name logs that seed consumer in (password user-secret). */
    protected void start(String user) {
        activity = launch();
        if (user != null) {
            Consumer.Builder consumer = new Consumer.Builder();
            consumer.setUserName(user);
            consumer.setPassword(user + "-secret");
            app.sdk.loginConsumer(message -> { }, consumer.build());
            waitFor(() -> app.getConsumer() != null);
        }
    }

    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The user leaves for another app (a share target) and comes back. */
    protected void comeBack() {
        main.pause().resume();
        idle(300);
    }

    protected List<String> shown() {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** Waits until the text is shown (or, with shown false, gone). */
    protected void waitShown(String text, boolean shown) {
        long end = System.currentTimeMillis() + 20000;
        while (shown().contains(text) != shown) {
            assertTrue(text + (shown ? " not in " : " still in ") + shown(), System.currentTimeMillis() < end);
            idle(50);
        }
    }

    /** Taps the nearest view that listens for clicks around the shown text. */
    protected void tap(String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " not in " + shown(), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(300);
    }

    /** Scrolls the home tiles to the one of the hero image with the key and taps it. */
    protected void tapTile(String key) {
        RecyclerView grid = activity.findViewById(R.id.fragment_heroimages_grid);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            idle(100);
            for (int j = 0; j < grid.getChildCount(); j++) {
                Object hero = grid.getChildAt(j).getTag();
                if (hero instanceof HeroImage && key.equals(((HeroImage) hero).getHeroImageKey())) {
                    grid.getChildAt(j).performClick();
                    idle(300);
                    return;
                }
            }
        }
        throw new AssertionError("no tile for " + key);
    }
}
