/*
 * Receives the outcome of creating the multiple-account MSAL application and stores it on the
 * authenticator, whose token requests read msalApp.
 */
package app.auth

import logging.Logger2
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.exception.MsalException

class AppCreatedListener(val authenticator: AzureAuthenticator) :
    IPublicClientApplication.IMultipleAccountApplicationCreatedListener {
    override fun onCreated(application: IMultipleAccountPublicClientApplication) {
        authenticator.msalApp = application
    }

    override fun onError(exception: MsalException?) {
        // While msalApp is null, acquireToken makes no request and its callback is never invoked.
        authenticator.msalApp = null
        Logger2.logger.d(exception, "Azure app error")
    }
}
