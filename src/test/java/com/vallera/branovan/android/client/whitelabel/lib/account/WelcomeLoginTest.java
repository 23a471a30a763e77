/*
 * Drives the account screens through the running activity and the test server set up by
 * AccountTestBase: the welcome page, email and password login with its error toasts, and the
 * Facebook, Google and Azure token paths. Each test either acts on the UI with the base-class
 * helpers or hands a provider's result straight to the app's callback or activity. It then polls
 * with waitFor until the expected fragment, toast or consumer appears. A test that stops the
 * server leaves it stopped for the rest of that test.
 */
package com.vallera.branovan.android.client.whitelabel.lib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.sdk.model.AccessToken;
import com.vallera.branovan.android.sdk.model.AccessTokenType;

import org.junit.Test;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import app.auth.LoginCallbacks;
import app.ui.FacebookLoginCallback2;
import app.ui.LoginFragment;
import app.ui.WebPageFragment;
import app.ui.WelcomeFragment;

public class WelcomeLoginTest extends AccountTestBase {

    @Test
    public void welcomeShowsItsPagesButtonsAndTermsLink() {
        openAccount();
        waitFor(() -> current() instanceof WelcomeFragment);
        ViewPager2 pager = view(R.id.fragment_welcome_viewpager);
        // The welcome pager must hold exactly two pages.
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(R.id.fragment_welcome_create_account_button).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.fragment_welcome_login_button).getVisibility());
        TextView terms = view(R.id.fragment_welcome_terms_privacy_textview);
        Spanned text = (Spanned) terms.getText();
        // getSpans over the whole text returns every clickable span, and exactly two must exist.
        // The first one returned is clicked, and the test only requires that it opens a web page
        // fragment.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        spans[0].onClick(terms);
        // Idling lets the click's fragment transaction run before the poll starts.
        idle(500);
        waitFor(() -> current() instanceof WebPageFragment);
    }

    @Test
    public void logInWithEmailAndPasswordShowsHome() {
        logInAsAlice();
        assertEquals("alice", app.getConsumer().getUserName());
    }

    @Test
    public void logInMessagesForBadEmailWrongPasswordAndNoConnection() {
        // The empty email fails the app's own check, so this toast appears without a login
        // request.
        LoginFragment login = logIn("", "x");
        waitForToast(R.string.EE_SIGN_IN_EMAIL_INVALID);
        login.emailEditor.setText("alice@mail.example");
        login.passwordEditor.setText("wrong");
        click(R.id.fragment_login_complete_login_button);
        // The test accepts either the server's own message or the app's invalid-credentials string
        // as the latest toast.
        waitFor(() -> "Invalid user name or password".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                || app.getString(R.string.EE_LOGIN_REGISTER_FAILED_INVALID_CREDENTIALS).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // With the server stopped, the next attempt fails on the connection even with the right
        // password, and no consumer is ever set.
        server.stop();
        login.passwordEditor.setText("alice-secret");
        click(R.id.fragment_login_complete_login_button);
        waitForToast(R.string.EE_LOGIN_REGISTER_FAILED_NO_CONNECTION);
        assertTrue(app.getConsumer() == null);
    }

    @Test
    public void facebookAndGoogleButtonsStartTheProvidersActivities() {
        openLogin();
        click(R.id.fragment_login_facebook_login_button);
        // The Facebook button must resolve to the SDK's own activity declared in the manifest.
        assertEquals("com.facebook.FacebookActivity", resolvedStartedActivity());
        click(R.id.google_signin);
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", resolvedStartedActivity());
    }

    /** The manifest's activity that the package manager resolves the next started intent to, as the system starts it. */
    private String resolvedStartedActivity() {
        // getNextStartedActivity removes the intent from Robolectric's queue, so two calls in a
        // row see two different starts. resolveActivity then maps that intent to the manifest
        // entry that would handle it.
        Intent next = shadowOf(app).getNextStartedActivity();
        return app.getPackageManager().resolveActivity(next, 0).activityInfo.name;
    }

    @Test
    public void facebookTokenHandedToTheLoginCallbackLogsInToHomeWithItsMenu() {
        LoginFragment login = openLogin();
        // The expiry is one hour ahead (3600_000 ms), so the token is not treated as expired.
        com.facebook.AccessToken token = new com.facebook.AccessToken("fb-token-alice", "app-id", "fb-user",
                Collections.singleton("email"), null, null, null, new Date(System.currentTimeMillis() + 3600_000), null, null);
        // Calling onSuccess directly skips the Facebook activity and tests only the app's handling
        // of the token.
        new FacebookLoginCallback2(login).onSuccess(new com.facebook.login.LoginResult(token, new HashSet<>(), new HashSet<>()));
        waitFor(() -> app.getConsumer() != null && homeShown());
        // The extra idle lets the home transition settle before the bottom container's visibility
        // is read.
        idle(500);
        assertTrue(homeShown());
        assertEquals(View.VISIBLE, view(R.id.bottom_fragment_container).getVisibility());
        assertEquals("alice", app.getConsumer().getUserName());
    }

    @Test
    public void googleSignInResultLogsIn() {
        signInWithGoogleAsAlice();
        waitFor(() -> app.getConsumer() != null && homeShown());
        assertEquals("alice", app.getConsumer().getUserName());
    }

    @Test
    public void googleSignInWithAMandatoryUserNameTheConsumerHasShowsHome() {
        ((ObjectNode) server.seed().get("configuration")).put("mandatoryFields", "firstName,email,password,userName");
        signInWithGoogleAsAlice();
        waitFor(() -> app.getConsumer() != null && homeShown());
    }

    /** Login opened, then Play services' sign-in result for alice handed to the activity. */
    private void signInWithGoogleAsAlice() {
        openLogin();
        // The account's expiry is in seconds, not milliseconds: current millis / 1000 + 3600 puts
        // it one hour ahead. The two extras carry the account and a success status.
        Intent result = new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.zaa("g-1", "google-id-token-alice", "alice@mail.example",
                        "Alice", "Alice", "Demo", null, System.currentTimeMillis() / 1000 + 3600, "g-1", new HashSet<>()))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // Using the helper's own request code makes the activity route this result to its Google
        // sign-in handling.
        activity.onActivityResult(activity.googleSignInHelper.getRequestCode(), Activity.RESULT_OK, result);
    }

    @Test
    public void azureTokenLogsInAndShowsHome() {
        openAccount();
        // The callback built for the app and navigator receives an Azure-typed token, as an Azure
        // sign-in would hand it over.
        LoginCallbacks.createCallback(app, activity.navigator).onToken(new AccessToken.Builder()
                .setType(AccessTokenType.AZURE).setAccessToken("azure-token-alice").build());
        waitFor(() -> app.getConsumer() != null && homeShown());
        assertEquals("alice", app.getConsumer().getUserName());
    }
}
