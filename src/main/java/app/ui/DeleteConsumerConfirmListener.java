/*
 * Confirmation callback that deletes the consumer account; the deletion runs from onFailure, which
 * StyledDialogFragment calls from its positive button.
 */
package app.ui;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.utils.LoadCallback;
import com.vallera.branovan.android.sdk.BranovanSdk;

public final class DeleteConsumerConfirmListener implements LoadCallback {
    public final RegisterFragment owner;

    public DeleteConsumerConfirmListener(RegisterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        //Do nothing
    }

    @Override
    public void onFailure() {
        BranovanSdk branovanSdk = owner.getBranovanSdk();
        final WhiteLabelApplication application = owner.getWhiteLabelApplication();
        // If either the SDK or the application is missing, the confirmation is dropped and no
        // loading indicator appears.
        if (branovanSdk != null && application != null) {
            owner.showLoadingIndicator();
            branovanSdk.deleteConsumer(owner.socialHelper);
        }
    }
}
