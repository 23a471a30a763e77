/*
 * Converts a successful silent MSAL result into the app's AccessToken with type AZURE and forwards
 * it. Errors are forwarded unchanged, which in acquireToken's chain hands them to
 * InteractiveRetryCallback for an interactive retry.
 */
package app.auth

import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.SilentAuthenticationCallback
import com.microsoft.identity.client.exception.MsalException
import com.vallera.branovan.android.sdk.model.AccessToken
import com.vallera.branovan.android.sdk.model.AccessTokenType

class SilentAuthCallback(private val callback: AzureAuthenticator.AuthCallback?) :
    SilentAuthenticationCallback {
    override fun onSuccess(authenticationResult: IAuthenticationResult) {
        val token = AccessToken.Builder()
            .setAccessToken(authenticationResult.accessToken)
            .setType(AccessTokenType.AZURE)
            .build()

        callback?.onToken(token)
    }

    override fun onError(exception: MsalException) {
        callback?.onError(exception)
    }
}
