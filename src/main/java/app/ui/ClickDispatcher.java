/*
 * Routes click events to one of several screens, and the int kind picks both the target's type and
 * the action. Kind 0 submits a password reset, 1 goes back from loyalty detail, 2 continues
 * registration with the hero entry, 3 pops the site locator off the back stack, and any other
 * value dismisses and refreshes a picture view. The target is cast on each click, so a kind that
 * does not match its target throws ClassCastException when clicked, not when built.
 */
package app.ui;

import android.view.View;

import app.views.BigPictureView;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

public final class ClickDispatcher implements View.OnClickListener
{
    public final Object target;
    public final int kind;

    public ClickDispatcher(final Object target, final int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(final View v)
    {
        switch (kind)
        {
            case 0: 
                PasswordResetScreen screen = (PasswordResetScreen) target;
                // Submits first and then hides the keyboard, the same order EditorActionListener
                // uses for the Go key.
                screen.submitPassword();
                screen.hideKeyboard();
                return;
            
            case 1:
                {
                    final LoyaltyDetailFragment fragment = (LoyaltyDetailFragment) target;
                    fragment.onBackPressed();
                    return;
                }
            
            case 2:
                {
                    final RegisterFragment fragment = (RegisterFragment) target;
                    final RegisterFragment.RegisterListener listener = (RegisterFragment.RegisterListener) fragment.getStatusListener();
                    final RegisterFragmentConfiguration formConfig = fragment.formConfig;
                    // The hero key and display attributes come from the fragment's form
                    // configuration and go to the host listener; the fragment itself is not
                    // changed.
                    listener.onRegisterUpdateContinueWithHero(formConfig.getContinueWithHeroKey(), formConfig.getContinueWithHeroDisplayAttributes());
                }
                return;
            
            case 3:
                {
                    final SiteLocatorFragment fragment = (SiteLocatorFragment) target;
                    ((WhiteLabelMainActivity) fragment.activity).getSupportFragmentManager().popBackStackImmediate();
                    return;
                }

            default:
                {
                    final BigPictureView view = (BigPictureView) target;
                    // Both must be set; if either is null the click does nothing, and the listener
                    // is not refreshed either.
                    if (view.listener != null && view.dialog != null)
                    {
                        if (view.dialog.isShowing())
                        {
                            view.dialog.dismiss();
                        }
                        // Refresh runs whether or not the dialog was showing.
                        view.listener.refresh();
                    }
                    return;
                }
        }
    }
}
