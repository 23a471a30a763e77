/*
 * Tests the offer detail page: save, which issues the offer, and delete; the already-issued and
 * logged-out replies; sharing; and SMS verification. Each test opens the coffee offer's page from
 * browse. It then acts on the page's buttons and checks the result in three places: the latest
 * toast or dialog, the app's My Stuff list, and the server's recorded wallet, requests or
 * consumer.
 */
package com.vallera.branovan.android.client.whitelabel.lib.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.sdk.message.IssueOfferMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.OfferDetailFragment;

/** Job 3: the offer detail's content, share, save (issue), delete and SMS verification. */
public class OfferDetailTest extends ContentTestBase {

    /**
     * Waiting for the description makes sure the page has bound its offer before any button is
     * pressed.
     */
    private OfferDetailFragment openCoffee(WhiteLabelMainActivity activity) {
        OfferDetailFragment offer = page(openDetail(activity, "Free coffee"), 0, OfferDetailFragment.class);
        waitFor(() -> shownTexts(offer.getView()).contains("One regular coffee"));
        return offer;
    }

    @Test
    public void saveIssuesTheOfferAndDeleteRemovesIt() {
        WhiteLabelMainActivity activity = launch();
        loginAlice();
        OfferDetailFragment offer = openCoffee(activity);

        offer.getPrimaryButton().performClick();
        // A wallet size of exactly one shows the save made a single issue request.
        waitFor(() -> server.wallet("alice").size() == 1);
        waitFor(() -> offer.displayable.isSaved());
        assertEquals("Offer added to your wallet", ShadowToast.getTextOfLatestToast());
        assertEquals("offer-coffee", app.config.getMyStuff().get(0).getKey());
        // Once saved, the dummy button is shown and acts as the delete control.
        assertEquals(View.VISIBLE, offer.getDummyButton().getVisibility());

        offer.getDummyButton().performClick();
        waitFor(() -> app.config.getMyStuff().isEmpty());
        idle(500);
        assertEquals("Offer removed from your wallet", ShadowToast.getTextOfLatestToast());
        assertFalse(offer.displayable.isSaved());
    }

    @Test
    public void saveWhenTheOfferIsAlreadyIssuedSaysSo() {
        WhiteLabelMainActivity activity = launch();
        loginAlice();
        IssueOfferMessage[] issued = new IssueOfferMessage[1];
        // Issuing through the SDK first makes the app's save hit the server's already-issued case.
        // The wallet therefore stays at one item.
        app.sdk.issueOffer(m -> issued[0] = m, app.config.findOffer("offer-coffee"));
        waitFor(() -> issued[0] != null);
        OfferDetailFragment offer = openCoffee(activity);

        offer.getPrimaryButton().performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Offer already issued", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.wallet("alice").size());
    }

    @Test
    public void saveWhenLoggedOutAsksToSignIn() {
        WhiteLabelMainActivity activity = launch();
        OfferDetailFragment offer = openCoffee(activity);
        offer.getPrimaryButton().performClick();
        // Logged out, saving shows a sign-in prompt instead of issuing, and nothing reaches My
        // Stuff.
        waitFor(() -> find(activity.getWindow().getDecorView(), "Please sign in to use this feature.") != null);
        assertTrue(app.config.getMyStuff().isEmpty());
    }

    @Test
    public void shareSendsTheOfferText() {
        WhiteLabelMainActivity activity = launch();
        OfferDetailFragment offer = openCoffee(activity);
        offer.getShareButton().performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent. Its text is the offer's name, a newline, then its
        // description.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Free coffee\nOne regular coffee", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void verifyButtonSendsThePhoneNumberForAnOfferThatNeedsIt() {
        ((ObjectNode) server.seed().get("offers").get(0)).put("verificationRequired", true);
        // The seed edit before launch marks the first offer as needing verification.
        WhiteLabelMainActivity activity = launch();
        loginAlice();
        OfferDetailFragment offer = openCoffee(activity);
        offer.getPrimaryButton().performClick();
        waitFor(() -> offer.displayable.isSaved());
        View verify = offer.getView().findViewById(R.id.verify_user);
        // The verify control appears only once the offer is saved.
        assertTrue(verify.isShown());

        verify.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editor)).setText("0412345678");
        // The positive button sends the entered number.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Message sent".equals(ShadowToast.getTextOfLatestToast()));
        // The first request the server recorded must name SMS as the method, and the number must
        // be stored on alice.
        assertEquals("sms", server.requests().get(0).path("verification").asText());
        assertEquals("0412345678", server.consumer("alice").path("phoneNumber").asText());
        // The spinner must be hidden again once the send finishes.
        assertEquals(View.GONE, offer.loadingSpinner.getVisibility());

        // The base's logout runs here so the next tap takes the logged-out path. When the @After
        // run comes later, no consumer is left and it does nothing.
        logoutAfter();
        verify.performClick();
        waitFor(() -> find(activity.getWindow().getDecorView(), "Please sign in to use this feature.") != null);
    }
}
