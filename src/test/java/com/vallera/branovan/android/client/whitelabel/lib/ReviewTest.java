package com.vallera.branovan.android.client.whitelabel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.model.Consumer;

import org.junit.Test;

import app.messages.PushHolder;

/**
 * The in-app review prompt: saving an offer asks Play for a review when the server has flagged the consumer
 * (rateApp), and the flag is then cleared on the server so the prompt is not offered again. The review manager
 * comes from ReviewManagerFactory inside UiUtils.rateAppIfNeeded, so no FakeReviewManager can be handed in: what
 * is checked is the request's other half, the consumer update.
 */
public class ReviewTest extends AppTestBase {

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void savingAnOfferAsksForAReviewAndClearsTheFlag() {
        WhiteLabelMainActivity activity = launch();
        Object[] got = new Object[1];
        app.sdk.loginConsumer((MessageListener) m -> got[0] = m,
                new Consumer.Builder().setUserName("alice").setPassword("alice-secret").build());
        waitFor(() -> got[0] != null);
        got[0] = null;
        // The login is followed by a consumer sync that sends the stored consumer; the flag is set after it.
        waitFor(() -> server.consumer("alice").has("rateApp"));
        // A sync that read the consumer before the update may still send it after: update until the server keeps the flag.
        for (int i = 0; i < 3 && !server.consumer("alice").path("rateApp").asBoolean(); i++) {
            got[0] = null;
            app.sdk.updateConsumer((MessageListener) m -> got[0] = m, new Consumer.Builder(app.getConsumer()).setRateApp(true).build());
            waitFor(() -> got[0] != null);
            idle(1000);
        }
        assertTrue(server.consumer("alice").path("rateApp").asBoolean());
        assertTrue(app.getConsumer().getRateApp());

        activity.handlePushHolder(new PushHolder("offer", null, "Free coffee", null, "offer-coffee"));
        idle(1000);
        AnalyticsTest.click(activity.getWindow().getDecorView(), "Get offer");
        idle(2000);

        waitFor(() -> !server.consumer("alice").path("rateApp").asBoolean(true));
        assertEquals(false, app.getConsumer().getRateApp());
    }
}
