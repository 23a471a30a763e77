package com.vallera.branovan.android.client.whitelabel.lib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.vallera.branovan.android.client.whitelabel.lib.bt.BeaconScanningService;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.SplashScreenActivity;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.LoyaltyServer;

/**
 * Runs the app as the system does: the stand-in server on the port that R.string.sdk_server_url names, the
 * Application from the manifest, the launcher activity, then the main activity it starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    static {
        // Each test stops its server; the JVM's keep-alive cache must not hand the next test a connection to it.
        System.setProperty("http.keepAlive", "false");
    }

    private static LoyaltyServer running;
    protected LoyaltyServer server;
    protected WhiteLabelApplication app;
    private ActivityController<SplashScreenActivity> splash;
    protected ActivityController<WhiteLabelMainActivity> main;

    /**
     * The Application, created before each test's @Before, syncs at once, so the server each test talks to is
     * started ahead: the class's first by @BeforeClass, each next one, fresh from the seed, after the test before.
     */
    @BeforeClass
    public static void startFirstServer() throws IOException {
        running = startServer();
    }

    @AfterClass
    public static void stopLastServer() {
        running.stop();
    }

    @Before
    public void bindBeaconService() {
        server = running;
        app = (WhiteLabelApplication) RuntimeEnvironment.getApplication();
        // As the system does at process start (Robolectric does not): the manifest's Facebook init provider runs.
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        // As the system does on bindService: the beacon service is created and hands its binder to the app.
        BeaconScanningService service = Robolectric.buildService(BeaconScanningService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BeaconScanningService.class), service.onBind(new Intent()));
    }

    @After
    public void freshServer() throws IOException {
        // Frames and transitions still queued run while this test's app exists, not in the next test's setup.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        running.stop();
        running = startServer();
    }

    /** On the port that R.string.sdk_server_url names (read from the resources, as no context exists yet). */
    private static LoyaltyServer startServer() throws IOException {
        String strings = new String(Files.readAllBytes(Paths.get("../src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
        Matcher url = Pattern.compile("name=\"sdk_server_url\">([^<]*)<").matcher(strings);
        url.find();
        LoyaltyServer server = new LoyaltyServer();
        server.start(Uri.parse(url.group(1)).getPort());
        return server;
    }

    /** Launches the splash screen, waits for the first sync's configuration and opens the main activity it starts. */
    protected WhiteLabelMainActivity launch() {
        // Held while it polls: its handler holds it only weakly, as the system's activity thread would hold it.
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        main = Robolectric.buildActivity(WhiteLabelMainActivity.class, next[0]);
        main.setup();
        idle(1000);
        return main.get();
    }

    /** Runs the main looper while the SDK's threads talk to the server, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle(50);
        }
    }

    protected static void idle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The texts of the shown views, in layout order. */
    protected static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** The shown view with this text, or null. */
    protected static View find(View view, String text) {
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

    /** The first view of this type, depth first, or null. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the text in the activity's window, then clicks the nearest clickable view holding it. */
    protected static void tapText(Activity activity, String text) {
        View[] found = new View[1];
        waitFor(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
        View view = found[0];
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(500);
    }

    /** Draws the activity's window into a PNG. */
    protected static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
