/*
 * When the callback reports failure, this shows the fragment's loading indicator and asks the SDK
 * to delete the invite, with the outcome going to a SearchAndInviteListener. Success does nothing.
 */
package app.ui

import app.messages.SearchAndInviteListener
import com.vallera.branovan.android.client.whitelabel.lib.utils.LoadCallback
import com.vallera.branovan.android.sdk.model.Invite

class InviteDeleteAction(private val fragment: InviteFragment, private val invite: Invite?) : LoadCallback {
    override fun onFailure() {
        fragment.showLoadingIndicator()
        fragment.whiteLabelApplication.sdk.deleteInvite(SearchAndInviteListener(fragment, invite, 1), invite)
    }

    override fun onSuccess() {

    }
}
