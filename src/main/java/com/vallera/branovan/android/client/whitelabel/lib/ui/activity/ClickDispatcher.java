/*
 * One click listener class serving three screens, selected by an action code; the target object is
 * cast to the type that code expects.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.activity;

import android.view.View;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;

import app.ui.OfferDetailFragment;
import app.ui.RegisterFragment;

public final class ClickDispatcher implements View.OnClickListener {
    public final int action;

    public final Object target;

    public ClickDispatcher(final Object target, final int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(final View view) {
        // Code 0 casts the target to SplashScreenActivity and starts the main search, 1 sends an
        // offer detail screen back, and any other value asks a register fragment for verification;
        // a target of another type throws ClassCastException on click.
        switch (action) {
            case 0:
                final SplashScreenActivity splashActivity = (SplashScreenActivity) this.target;
                final WhiteLabelApplication application = (WhiteLabelApplication) splashActivity.getApplication();
                // The search reply goes to SearchResultListener, which hands a success to the
                // application and otherwise posts a splash task.
                application.sdk.search(
                        new SearchResultListener(splashActivity, application),
                        application.buildMainSearch());
                break;

            case 1:
                final OfferDetailFragment offerDetailFragment = (OfferDetailFragment) this.target;
                offerDetailFragment.onBackPressed();
                break;

            default:
                final RegisterFragment registerFragment = (RegisterFragment) this.target;
                registerFragment.requestVerification(true);
                break;
        }
    }
}
