/*
 * Starts Google sign-in from an activity and turns the SDK's login replies into screen updates.
 * startSignIn builds the sign-in options from a themed client id and launches the sign-in screen
 * for a result tagged with requestCode. LoginMessageListener then receives LoginConsumerMessage
 * replies and moves them to the main thread. For each result type it tells the activity's
 * navigator, shows an error or clears a stored Google registration. Both classes hold the activity
 * only through a WeakReference and do nothing once it has been collected.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.ActivityView
import com.vallera.branovan.android.sdk.message.LoginConsumerMessage
import com.vallera.branovan.android.sdk.message.LoginConsumerMessage.Type
import com.vallera.branovan.android.sdk.message.MessageListener
import com.vallera.branovan.android.sdk.model.Consumer
import java.lang.ref.WeakReference
import timber.log.Timber

class GoogleSignInLauncher(activity: ActivityView) {
    /**
     * The launched sign-in screen returns its result to the activity's onActivityResult with this
     * code, so the handler there must compare against the same value.
     */
    val requestCode = 22532
    val activityRef: WeakReference<ActivityView>
    private var signInGuard = SignInGuard()

    private class SignInGuard

    interface GoogleSignInListener {
        fun onGoogleSignInComplete(consumer: Consumer?)
        fun onGoogleSignInConfirmConsumerDeviceNotAllowed()
    }

    /**
     * Keeps its own weak activity reference, set in init, so a pending SDK reply does not keep a
     * closed activity alive.
     */
    class LoginMessageListener(activity: ActivityView) : MessageListener<LoginConsumerMessage> {
        private val activityRef: WeakReference<ActivityView>
        /**
         * Clears the stored Google registration only when the activity, its app and the
         * preferences are all present and the preferences report one; otherwise it does nothing.
         * Every failure branch below calls it after its own handling.
         */
        fun disconnectIfConnected() {
            val activity = activityRef.get()
            if (activity != null) {
                val app = activity.app
                if (app != null) {
                    val preferences = app.preferences
                    if (preferences != null && preferences.isGoogleRegistered) {
                        preferences.clearGoogleRegistration()
                    }
                }
            }
        }

        // The SDK replies on its own thread; the views are touched on the main one.
        override fun onMessage(msg: LoginConsumerMessage) = UiUtils.runOnMain { handleMessage(msg) }

        /**
         * The progress indicator is hidden for every reply that arrives while the activity still
         * exists, including types the when does not list, which get no other handling.
         */
        private fun handleMessage(msg: LoginConsumerMessage) {
            Timber.d("Got login callback message type:%s", msg.type)
            val activity = activityRef.get() ?: return
            activity.hideProgress()
            when (msg.type) {
                Type.SUCCESS -> {
                    val consumer = msg.consumer
                    // Success does not clear the registration. It signals the app foreground and
                    // passes the consumer, which may be null, to the navigator when one is set.
                    activity.app.onApplicationForeground()
                    val activityView = activityRef.get()
                    val authenticationListener = activityView?.navigator
                    authenticationListener?.onGoogleSignInComplete(consumer)
                    // Stores the external login type
                    activity.app.preferences.externalLoginType = 2
                }

                Type.FAILED_NO_CONNECTION -> {
                    UiUtils.showMessageOrError(R.string.EE_LOGIN_REGISTER_FAILED_NO_CONNECTION, msg, activity.context)
                    disconnectIfConnected()
                }

                Type.FAILED_DEVICE_OWNERSHIP_CHANGE_NOT_ALLOWED -> {
                    // This branch requires a non-null navigator and shows no message itself; the
                    // navigator's callback decides what the user sees.
                    activity.navigator!!.onGoogleSignInConfirmConsumerDeviceNotAllowed()
                    disconnectIfConnected()
                }

                Type.FAILED -> {
                    UiUtils.showMessageOrError(R.string.EE_LOGIN_REGISTER_FAILED, msg, activity.context)
                    disconnectIfConnected()
                }

                Type.FAILED_INVALID_CREDENTIALS -> {
                    UiUtils.showMessageOrError(
                        R.string.EE_LOGIN_REGISTER_FAILED_INVALID_CREDENTIALS,
                        msg, activity.context
                    )
                    disconnectIfConnected()
                }

                Type.FAILED_INVALID_ACCESS_TOKEN -> {
                    UiUtils.showMessageOrError(
                        R.string.EE_LOGIN_REGISTER_FAILED_INVALID_ACCESS_TOKEN,
                        msg, activity.context
                    )
                    disconnectIfConnected()
                }

                else -> {}
            }
        }

        init {
            activityRef = WeakReference(activity)
        }
    }

    fun startSignIn() {
        val activity = activityRef.get() ?: return
        val context = activity.context
        val clientId = TextHelper.getThemeString(context, R.string.google_signin_client_id)
        Timber.d("client id = %s", clientId)
        val builder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        builder.requestIdToken(clientId)
        // The same client id is used for the ID token and the server auth code; false leaves
        // forceCodeForRefreshToken off.
        builder.requestServerAuthCode(clientId, false)
        builder.requestEmail()
        val gso = builder.build()
        val signInClient = GoogleSignIn.getClient(context, gso)
        // Picks the sign-in intent for the available implementation
        val intent: Intent = signInClient.signInIntent
        activity.startActivityForResult(intent, requestCode)
    }

    init {
        activityRef = WeakReference(activity)
    }
}
