/*
 * Holds the MSAL application and the Azure configuration, and drives token acquisition.
 * acquireToken first loads accounts, then asks for a silent token for the first account. If the
 * silent attempt fails, it falls back to an interactive prompt through InteractiveRetryCallback.
 * msalApp must be set by AppCreatedListener, and config filled in, before a request can run.
 * Results reach the caller through the AuthCallback interface.
 */
package app.auth

import android.app.Activity
import com.microsoft.identity.client.AcquireTokenSilentParameters
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication
import com.vallera.branovan.android.client.whitelabel.lib.azure.AzureConfig
import com.vallera.branovan.android.sdk.model.AccessToken

class AzureAuthenticator(val activity: Activity) {
    var msalApp: IMultipleAccountPublicClientApplication? = null
    var config: AzureConfig? = null

    // Throws NoSuchElementException when no configured authority matches
    fun getForceEmailAuthority(): String? {
        // The safe calls give null only when the app, its configuration or its authority list is
        // null, and callers then pass that null authority on to the parameter builders.
        val authority = msalApp?.configuration?.authorities?.first {
            it.authorityURL.toString().contains("b2c_1a_forceemail_signup_signin")
        }?.authorityURL

        return authority?.toString()
    }

    @Suppress("DEPRECATION")
    fun acquireToken(callback: AuthCallback) {
        val interactiveCallback = InteractiveRetryCallback(callback, this)
        // The silent request is built inside the account callback, so it runs only after the
        // accounts have loaded. A null account, from an empty list or a load error, is passed as
        // is to forAccount.
        msalApp?.getAccounts(AccountsLoadCallback { account ->
            msalApp?.acquireTokenSilentAsync(
                AcquireTokenSilentParameters.Builder()
                    .withCallback(SilentAuthCallback(interactiveCallback))
                    .withScopes(config?.scopes)
                    .fromAuthority(getForceEmailAuthority())
                    .forAccount(account).build()
            )
        })
    }

    /**
     * True only when config is set and its clientId is non-null.
     */
    fun hasClientId(): Boolean = (config?.clientId != null)

    interface AuthCallback {
        fun onError(exception: Exception)
        fun onToken(token: AccessToken)
        fun onCancel()
    }

    /**
     * Forwards each event to the wrapped callback, or drops it when none is given. onCancel is
     * final, so subclasses can change only onError and onToken.
     */
    open class DelegatingAuthCallback(val callback: AuthCallback? = null) : AuthCallback {

        override fun onError(exception: Exception) {
            callback?.onError(exception)
        }

        override fun onToken(token: AccessToken) {
            callback?.onToken(token)
        }

        final override fun onCancel() {
            callback?.onCancel()
        }
    }
}
