/*
 * Turns an MSAL account-list load into a single optional account for the handler, so that success
 * and failure both end in the same function.
 */
package app.auth

import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.exception.MsalException

@Suppress("DEPRECATION")
class AccountsLoadCallback(private val resultHandler: (IAccount?) -> Unit) :
    IPublicClientApplication.LoadAccountsCallback {
    override fun onTaskCompleted(result: MutableList<IAccount>?) {
        // Only the first account is used, and an empty or null list yields null.
        resultHandler(result?.firstOrNull())
    }

    /**
     * The exception is not passed on, so the handler cannot tell a load error from having no
     * account.
     */
    override fun onError(exception: MsalException?) {
        resultHandler(null)
    }
}
