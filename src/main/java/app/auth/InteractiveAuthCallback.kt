/*
 * Converts the result of an interactive MSAL sign-in into the app's AccessToken model with type
 * AZURE. It relays success, cancel and error to an optional AuthCallback.
 */
package app.auth

import logging.Logger2
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.exception.MsalDeclinedScopeException
import com.microsoft.identity.client.exception.MsalException
import com.vallera.branovan.android.sdk.model.AccessToken
import com.vallera.branovan.android.sdk.model.AccessTokenType

class InteractiveAuthCallback(private val callback: AzureAuthenticator.AuthCallback?) :
    AuthenticationCallback {
    override fun onCancel() {
        callback?.onCancel()
    }

    override fun onSuccess(authenticationResult: IAuthenticationResult) {
        val token = AccessToken.Builder()
            .setAccessToken(authenticationResult.accessToken)
            .setType(AccessTokenType.AZURE)
            .build()

        callback?.onToken(token)
    }

    override fun onError(exception: MsalException) {
        // Only a declined-scope error carries scope lists. For any other error, both values in the
        // log line print as null.
        val declinedScopeException = exception as? MsalDeclinedScopeException
        Logger2.logger.d(
            exception,
            "declined: ${declinedScopeException?.declinedScopes} granted: ${declinedScopeException?.grantedScopes}"
        )
        // The error is logged first and then forwarded unchanged. With a null callback, every
        // event is dropped.
        callback?.onError(exception)
    }
}
