package com.vallera.branovan.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.vallera.branovan.android.sdk.message.DeleteConsumerMessage;
import com.vallera.branovan.android.sdk.message.LoadConsumerMessage;
import com.vallera.branovan.android.sdk.message.LoginConsumerMessage;
import com.vallera.branovan.android.sdk.message.LogoutConsumerMessage;
import com.vallera.branovan.android.sdk.message.PasswordChangeMessage;
import com.vallera.branovan.android.sdk.message.RegisterConsumerMessage;
import com.vallera.branovan.android.sdk.message.SyncWithServerMessage;
import com.vallera.branovan.android.sdk.message.UpdateConsumerMessage;
import com.vallera.branovan.android.sdk.message.VerifyConsumerMessage;
import com.vallera.branovan.android.sdk.model.AccessToken;
import com.vallera.branovan.android.sdk.model.AccessTokenType;
import com.vallera.branovan.android.sdk.model.Consumer;
import com.vallera.branovan.android.sdk.model.ConsumerPasswordReset;
import com.vallera.branovan.android.sdk.model.ConsumerVerification;

import org.junit.Test;

/** Job 2: register, login (password and access token), load/get, update, verify, reset password, logout, delete. */
public class SdkConsumerTest extends SdkTestBase {

    private LoginConsumerMessage login(String email, String password) throws InterruptedException {
        Consumer consumer = new Consumer.Builder().setEmail(email).setPassword(password).build();
        return await(l -> sdk.loginConsumer(l, consumer));
    }

    private void logout() throws InterruptedException {
        LogoutConsumerMessage out = await(l -> sdk.logoutConsumer(l));
        assertEquals(LogoutConsumerMessage.Type.SUCCESS, out.getType());
        assertNull(sdk.getConsumer());
    }

    @Test
    public void registerUploadsThePhoto() throws Exception {
        Consumer consumer = new Consumer.Builder().setUserName("pia").setPassword("pw-p").setEmail("pia@mail.example")
                .setImage(Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888)).build();
        assertEquals(RegisterConsumerMessage.Type.SUCCESS,
                this.<RegisterConsumerMessage>await(l -> sdk.registerConsumer(l, consumer)).getType());
        global(SyncWithServerMessage.class);
        global(SyncWithServerMessage.class); // the consumer sync that follows the upload
        assertTrue(server.consumer("pia").path("imageUrl").asText().contains("/consumer/image/"));
    }

    @Test
    public void registerThenLoginWithEmailAndPassword() throws Exception {
        Consumer registered = register("bob", "pw-1");
        assertEquals("bob", registered.getUserName());
        assertNotNull(server.consumer("bob").path("userKey").asText(null));
        assertEquals("pw-1", sdk.getConsumer().getPassword());

        Consumer again = new Consumer.Builder().setUserName("bob").setPassword("other").build();
        RegisterConsumerMessage exists = await(l -> sdk.registerConsumer(l, again));
        assertEquals(RegisterConsumerMessage.Type.FAILED_USER_EXISTS, exists.getType());

        logout();
        assertEquals(LoginConsumerMessage.Type.FAILED_INVALID_CREDENTIALS, login("bob@mail.example", "wrong").getType());
        LoginConsumerMessage in = login("bob@mail.example", "pw-1");
        assertEquals(LoginConsumerMessage.Type.SUCCESS, in.getType());
        assertEquals("bob", in.getConsumer().getUserName());
        LoadConsumerMessage loaded = await(l -> ((BranovanSdkImpl) sdk).loadConsumer(l));
        assertEquals("bob@mail.example", loaded.getConsumer().getEmail());
    }

    @Test
    public void loginWithAccessTokenKeepsTheCredentialsForLaterCalls() throws Exception {
        AccessToken bad = new AccessToken.Builder().setAccessToken("nope").setType(AccessTokenType.FACEBOOK).build();
        LoginConsumerMessage refused = await(l -> sdk.loginConsumer(l, bad));
        assertEquals(LoginConsumerMessage.Type.FAILED_INVALID_ACCESS_TOKEN, refused.getType());

        AccessToken token = new AccessToken.Builder().setAccessToken("fb-token-alice").setType(AccessTokenType.FACEBOOK).build();
        LoginConsumerMessage in = await(l -> sdk.loginConsumer(l, token));
        assertEquals(LoginConsumerMessage.Type.SUCCESS, in.getType());
        // the login sync authenticates with the returned user name and password
        assertEquals(SyncWithServerMessage.Type.SUCCESS, global(SyncWithServerMessage.class).getType());
        assertEquals("alice", sdk.getConsumer().getUserName());
        assertEquals("M-1001", sdk.getConsumer().getMembershipNumber());
    }

    @Test
    public void updateAndVerifyReachTheServer() throws Exception {
        register("carol", "pw-c");
        Consumer changed = new Consumer.Builder(sdk.getConsumer()).setFirstName("Caroline").setPostcode("2000").build();
        UpdateConsumerMessage updated = await(l -> sdk.updateConsumer(l, changed));
        assertEquals(UpdateConsumerMessage.Type.SUCCESS, updated.getType());
        assertEquals("Caroline", server.consumer("carol").path("firstName").asText());
        assertEquals("Caroline", sdk.getConsumer().getFirstName());
        global(SyncWithServerMessage.class); // the image-and-config sync that held the update message

        VerifyConsumerMessage sent = await(l -> sdk.verifyConsumer(l, ConsumerVerification.usingEmail("carol@mail.example")));
        assertEquals(VerifyConsumerMessage.Type.SUCCESS, sent.getType());
        String code = server.verificationCode("carol").split(":")[0];
        VerifyConsumerMessage wrong = await(l -> sdk.verifyConsumer(l, ConsumerVerification.complete("000000x")));
        assertEquals(VerifyConsumerMessage.Type.FAILED, wrong.getType());
        VerifyConsumerMessage done = await(l -> sdk.verifyConsumer(l, ConsumerVerification.complete(code)));
        assertEquals(VerifyConsumerMessage.Type.SUCCESS, done.getType());
        // the consumer sync that follows brings the verified flag home
        assertEquals(SyncWithServerMessage.Type.SUCCESS, global(SyncWithServerMessage.class).getType());
        assertTrue(sdk.getConsumer().getEmailVerified());
    }

    @Test
    public void passwordResetRequestAndComplete() throws Exception {
        register("dave", "old-pw");
        logout();
        PasswordChangeMessage asked = await(l -> sdk.resetConsumerPassword(l, ConsumerPasswordReset.reset("dave@mail.example")));
        assertEquals(PasswordChangeMessage.Type.SUCCESS, asked.getType());
        String token = server.resetToken("dave@mail.example");
        assertNotNull(token);
        ConsumerPasswordReset complete = ConsumerPasswordReset.complete("dave@mail.example", "new-pw", token);
        assertEquals(PasswordChangeMessage.Type.SUCCESS, this.<PasswordChangeMessage>await(l -> sdk.resetConsumerPassword(l, complete)).getType());
        PasswordChangeMessage reused = await(l -> sdk.resetConsumerPassword(l, complete));
        assertEquals(PasswordChangeMessage.Type.FAILED, reused.getType());
        assertEquals("Invalid or expired reset token", reused.errorMessage);

        assertEquals(LoginConsumerMessage.Type.FAILED_INVALID_CREDENTIALS, login("dave@mail.example", "old-pw").getType());
        assertEquals(LoginConsumerMessage.Type.SUCCESS, login("dave@mail.example", "new-pw").getType());
    }

    @Test
    public void deleteConsumerForgetsItOnBothSides() throws Exception {
        register("erin", "pw-e");
        DeleteConsumerMessage deleted = await(l -> sdk.deleteConsumer(l));
        assertEquals(DeleteConsumerMessage.Type.SUCCESS, deleted.getType());
        assertTrue(deleted.getResult().getConfirmationCode().startsWith("RTBF-"));
        // the follow-up logout (its sync still authenticates) reports to the global listener and clears local data
        assertEquals(LogoutConsumerMessage.Type.SUCCESS, global(LogoutConsumerMessage.class).getType());
        assertEquals(1, server.processErasures());
        assertNull(server.consumer("erin"));
        assertNull(sdk.getConsumer());
    }
}
