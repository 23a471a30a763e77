/*
 * Builds the AuthCallback used for login. When an Azure token arrives, it shows progress and asks
 * the SDK to log the consumer in with that token. On the answer it hides progress, then either
 * records an Azure login in preferences and tells the navigator, or shows an error. The navigator
 * is held weakly, so UI steps are skipped if it is gone while the request runs. Errors and cancels
 * from token acquisition are dropped, because the base delegate wraps no callback.
 */
package app.auth

import app.navigation.MainView
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.utils.AppPreferences
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiMessageListener
import com.vallera.branovan.android.sdk.message.LoginConsumerMessage
import com.vallera.branovan.android.sdk.model.AccessToken
import java.lang.ref.WeakReference

object LoginCallbacks {
    @JvmStatic
    fun createCallback(application: WhiteLabelApplication, navigator: MainView): AzureAuthenticator.AuthCallback {
        return LoginCallback(application, navigator)
    }

    class LoginCallback(val application: WhiteLabelApplication, navigator: MainView) :
        AzureAuthenticator.DelegatingAuthCallback() {
        /**
         * The weak reference lets the view be collected during the login request, and every use
         * checks get() for null.
         */
        private val navigator = WeakReference(navigator)

        override fun onToken(token: AccessToken) {
            navigator.get()?.showProgress(null)
            application.sdk.loginConsumer(
                object : UiMessageListener<LoginConsumerMessage?>() {
                    override fun onMessageReceived(message: LoginConsumerMessage?) {
                        val navigator = navigator.get()
                        navigator?.hideProgress()
                        // Only a SUCCESS message counts as logged in. Any other type, or a null
                        // message, falls through to an error display.
                        if (message?.type == LoginConsumerMessage.Type.SUCCESS) {
                            application.onApplicationForeground()
                            application.preferences.setExternalLoginType(3)
                            // apply() writes the Azure-user flag asynchronously, before
                            // onLoginComplete runs.
                            application.preferences.preferences.edit()
                                .putBoolean(AppPreferences.azureUserKey, true).apply()
                            navigator?.onLoginComplete()
                        } else if (message == null) {
                            // A null message gets the generic failure string. A non-null failure
                            // is passed to UiUtils together with the same string as the fallback.
                            UiUtils.showErrorMessage(R.string.EE_LOGIN_REGISTER_FAILED, application)
                        } else {
                            UiUtils.showMessageOrError(
                                R.string.EE_LOGIN_REGISTER_FAILED,
                                message,
                                application
                            )
                        }
                    }
                }, token
            )
        }
    }
}
