/*
 * Handles the result of a consumer deletion for a RegisterFragment. The owner's progress indicator
 * is hidden on every result. Any type other than SUCCESS shows the message's own text or the
 * general failure string.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.FragmentMessageListener;
import com.vallera.branovan.android.sdk.message.DeleteConsumerMessage;

public final class DeleteConsumerCallback extends FragmentMessageListener {

    public final RegisterFragment owner;

    public DeleteConsumerCallback(RegisterFragment owner, Fragment ownerFragment) {
        super(ownerFragment);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Object msg) {
        // The cast assumes only delete-consumer results reach this listener; any other message
        // type throws ClassCastException.
        DeleteConsumerMessage message = (DeleteConsumerMessage) msg;
        owner.hideProgress();
        if (message.getType() != DeleteConsumerMessage.Type.SUCCESS) {
            UiUtils.showMessageOrError(R.string.EE_GENERAL_FAILURE_MESSAGE, message, owner.getContext());
        }
    }

}
