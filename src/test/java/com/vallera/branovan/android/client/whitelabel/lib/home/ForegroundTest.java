/*
 * Checks that pausing and resuming the main activity turns the application's location updates and
 * beacon foreground mode off and on again. It also checks that a logout raised while the app is in
 * the background is shown once the activity comes back. Both tests use the inherited `main`
 * controller and the test `server`. The second test builds the splash and main activities by hand,
 * so their lifecycle calls follow the order the system uses. The post helper calls the server's
 * HTTP API directly, without going through the SDK.
 */
package com.vallera.branovan.android.client.whitelabel.lib.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vallera.branovan.android.client.whitelabel.lib.AppTestBase;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.bt.BeaconScanningService;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.SplashScreenActivity;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.sdk.message.LoginConsumerMessage;
import com.vallera.branovan.android.sdk.model.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** WhiteLabelMainActivity's onResume/onPause run the application's foreground and background work. */
public class ForegroundTest extends AppTestBase {

    @Test
    public void pauseAndResumeSwitchLocationAndBeaconScanning() {
        // launch() leaves the activity resumed, so both features must already be on before any
        // pause.
        launch();
        BeaconScanningService beacons = app.getBeaconService();
        assertTrue(app.getLocationTracker().getRequestingUpdates());
        assertTrue(beacons.inForeground);

        // A pause alone, without a stop, is enough to switch both features off.
        main.pause();
        assertFalse(app.getLocationTracker().getRequestingUpdates());
        assertFalse(beacons.inForeground);

        main.resume();
        assertTrue(app.getLocationTracker().getRequestingUpdates());
        assertTrue(beacons.inForeground);
    }

    @Test
    public void logoutWhileAwayIsReplayedOnReturn() throws Exception {
        // As the system does: the splash pauses once it starts the main activity and stops when that shows.
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // A one-element array lets the lambda keep the intent the splash started. waitFor polls
        // until that start has happened.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        splash.pause();
        // The main activity is built from the splash's own intent and stored in the inherited
        // `main` field, so the later pause, stop and restart calls drive this instance.
        main = Robolectric.buildActivity(WhiteLabelMainActivity.class, next[0]).setup();
        splash.stop().destroy();
        WhiteLabelMainActivity activity = main.get();
        Object[] in = new Object[1];
        // The login goes through the app's own SDK. The callback stores the reply, and the next
        // lines poll for it and check its type.
        app.getSdk().loginConsumer(m -> in[0] = m,
                new Consumer.Builder().setEmail("alice@mail.example").setPassword("alice-secret").build());
        waitFor(() -> in[0] != null);
        assertEquals(LoginConsumerMessage.Type.SUCCESS, ((LoginConsumerMessage) in[0]).getType());

        // Alice resets her password elsewhere; the app's background sync is refused and the SDK logs her out.
        post("core/passwordreset/request", "{\"channelKey\":\"demo\",\"email\":\"alice@mail.example\"}");
        // The token is read from the test server only after the request post has created it, so
        // the two posts must run in this order.
        post("core/passwordreset/update", "{\"channelKey\":\"demo\",\"email\":\"alice@mail.example\",\"token\":\""
                + server.resetToken("alice@mail.example") + "\",\"password\":\"changed\"}");
        // Sending the app to the background makes the server refuse the sync under the new
        // password. The wait ends once the app records a pending logout.
        main.pause().stop();
        waitFor(app::getPendingLogout);

        // The pending logout is replayed on the return. Its message must appear somewhere in the
        // window, after which the flag is cleared and no consumer is left.
        main.restart().resume();
        String message = activity.getString(R.string.EE_SDK_LOGOUT_MESSAGE);
        waitFor(() -> {
            List<String> texts = new ArrayList<>();
            texts(activity.getWindow().getDecorView(), texts);
            return texts.contains(message);
        });
        assertFalse(app.getPendingLogout());
        assertNull(app.getConsumer());
    }

    /**
     * Builds the address from the SDK server URL resource plus the path and requires HTTP 200. The
     * response body is never read.
     */
    private void post(String path, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(app.getString(R.string.sdk_server_url) + path).openConnection();
        http.setRequestMethod("POST");
        http.setRequestProperty("Content-Type", "application/json");
        http.setDoOutput(true);
        http.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, http.getResponseCode());
    }
}
