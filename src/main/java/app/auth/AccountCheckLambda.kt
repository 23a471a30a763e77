/*
 * Reports to its callback whether an account was supplied: true for a non-null account, false for
 * null.
 */
package app.auth

import com.microsoft.identity.client.IAccount

class AccountCheckLambda(private val resultCallback: (Boolean) -> Unit) : (IAccount?) -> Unit {
    override fun invoke(account: IAccount?) {
        resultCallback(account != null)
    }
}
