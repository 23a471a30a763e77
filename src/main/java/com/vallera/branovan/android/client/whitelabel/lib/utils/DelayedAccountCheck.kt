package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.os.Handler
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity

abstract class DelayedAccountCheck
{

    val delayMillis = 100L

    // Supplied by the subclass: the activity to check and the login type of the account
    protected abstract val activity: WhiteLabelMainActivity
    protected abstract val isFacebookLogin: Boolean
    protected abstract val isGoogleLogin: Boolean

    fun checkAccountUpdate(attemptsCount: Long)
    {
        var mainActivity = activity
        // Proceeds only when configuration and application are loaded, a hero is selected unless
        // there are no menu images, and the fragment container exists.
        if(mainActivity.application.config.hasConfiguration()
                && mainActivity.application.isSdkReady
                && (mainActivity.application.config.menuImages.isEmpty() ||
                        mainActivity.session.getCurrentHero() != null)
                && mainActivity.fragmentContainer != null)
        {
            mainActivity.hideBottomMenu()
            if (isFacebookLogin)
            {
                mainActivity.navigator
                        .showAccountUpdateRequiredDialogForFacebookLogin()
            }
            else if (isGoogleLogin)
            {
                mainActivity.navigator
                        .showAccountUpdateRequiredDialogForGoogleLogin()
            }
            else
            {
                mainActivity.navigator.showAccountUpdateRequiredDialog()
            }
        }
        else
        {
            // Retries every delayMillis until the count drops below zero. For example, starting at
            // 3 gives four retries, about 400 ms. Handler() needs a Looper on the calling thread.
            if (attemptsCount >= 0)
            {
                Handler().postDelayed({ checkAccountUpdate(attemptsCount - 1) },
                        delayMillis)
            }
        }
    }
}
