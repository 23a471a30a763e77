package com.vallera.branovan.android.client.whitelabel.lib.account;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.AppTestBase;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.sdk.model.HeroImageScreen;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.menu.HeroMenuItem;
import app.ui.LoginFragment;
import app.ui.RegisterFragment;
import app.ui.WelcomeFragment;

/** The account screens' tests start from home and open the Account item of the menu, as a user does. */
public abstract class AccountTestBase extends AppTestBase {

    protected WhiteLabelMainActivity activity;
    /** The screen home shows, noted before the Account item is opened. */
    protected Class<?> homeClass;

    /** The registration screen keeps its state in statics, which live as long as the process (here: the test JVM). */
    @org.junit.Before
    public void freshState() {
        RegisterFragment.resetStaticState();
    }

    protected void openAccount() {
        if (activity == null) {
            activity = launch();
            homeClass = current().getClass();
        }
        menuItem(activity.getWindow().getDecorView(), HeroImageScreen.ACCOUNT).performClick();
        idle(500);
    }

    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected boolean homeShown() {
        return current() != null && current().getClass() == homeClass && current().isResumed();
    }

    /** Welcome → Log in, then the e-mail and password typed and the login button clicked. */
    protected LoginFragment logIn(String email, String password) {
        LoginFragment login = openLogin();
        login.emailEditor.setText(email);
        login.passwordEditor.setText(password);
        click(R.id.fragment_login_complete_login_button);
        return login;
    }

    protected LoginFragment openLogin() {
        openAccount();
        waitFor(() -> current() instanceof WelcomeFragment);
        click(R.id.fragment_welcome_login_button);
        waitFor(() -> current() instanceof LoginFragment && current().isResumed());
        return (LoginFragment) current();
    }

    protected void logInAsAlice() {
        logIn("alice@mail.example", "alice-secret");
        waitFor(() -> app.getConsumer() != null && homeShown());
    }

    protected static HeroMenuItem menuItem(View view, HeroImageScreen screen) {
        if (view instanceof HeroMenuItem && ((HeroMenuItem) view).heroImage.getScreen() == screen) {
            return (HeroMenuItem) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HeroMenuItem found = menuItem(((ViewGroup) view).getChildAt(i), screen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected <T extends View> T view(int id) {
        T v = activity.findViewById(id);
        assertNotNull("view " + activity.getResources().getResourceEntryName(id), v);
        return v;
    }

    protected void click(int id) {
        view(id).performClick();
        idle(300);
    }

    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** Clicks the shown button with this text: in the confirmation card, the activity's window or the latest dialog. */
    protected void clickText(String text) {
        // The card first: the screen under it may show the same text (the logout button and its confirmation).
        View found = find(activity.findViewById(R.id.act_main_lower_dialog_container), text);
        if (found == null) {
            found = find(activity.getWindow().getDecorView(), text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (found == null && dialog != null) {
            found = find(dialog.getWindow().getDecorView(), text);
        }
        assertNotNull("no view shows " + text, found);
        found.performClick();
        idle(300);
    }

    /** Waits for a toast with the text of this string resource. */
    protected void waitForToast(int stringId) {
        String text = app.getString(stringId);
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
