/*
 * Wraps the caller's callback so that a failed silent token request is retried interactively.
 * Tokens and cancels pass straight through to the caller via DelegatingAuthCallback.
 */
package app.auth

import com.microsoft.identity.client.AcquireTokenParameters
import com.microsoft.identity.client.Prompt

class InteractiveRetryCallback(
    val resultCallback: AzureAuthenticator.AuthCallback,
    val authenticator: AzureAuthenticator
) : AzureAuthenticator.DelegatingAuthCallback(resultCallback) {
    /**
     * Any error, whatever its type, starts an interactive request from the authenticator's
     * activity. The outcome goes to the original callback rather than back here, so a second
     * failure is not retried.
     */
    override fun onError(exception: Exception) {
        val callback = InteractiveAuthCallback(resultCallback)

        val parameters = AcquireTokenParameters.Builder()
            .startAuthorizationFromActivity(authenticator.activity)
            .withCallback(callback)
            .fromAuthority(authenticator.getForceEmailAuthority())
            .withScopes(authenticator.config?.scopes)
            .withPrompt(Prompt.WHEN_REQUIRED)
            .build()

        authenticator.msalApp?.acquireToken(parameters)
    }
}
