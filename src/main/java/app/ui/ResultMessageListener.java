/*
 * Message listener for two SDK results, chosen by type: 0 handles invite creation for an
 * InviteFragment, and any other value handles consumer verification for a RegisterFragment. Both
 * branches hide progress first. A successful invite is shared as text built from a string resource
 * and the invite token. A verification result is handed to an ActionTask on the activity's UI
 * thread, and the fragment's verification is cleared.
 */
package app.ui;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.SharingHelper;
import com.vallera.branovan.android.sdk.message.CreateInviteMessage;
import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.message.VerifyConsumerMessage;

public final class ResultMessageListener implements MessageListener {
    /**
     * Selects the branch in onMessage and so decides which fragment and message classes are cast
     * to; a wrong pairing fails with ClassCastException.
     */
    public final int type;
    public final BaseFragment fragment;

    public ResultMessageListener(BaseFragment baseFragment, int type) {
        this.type = type;
        this.fragment = baseFragment;
    }

    @Override
    public final void onMessage(Object obj) {
        switch (this.type) {
            case 0:
                InviteFragment inviteFragment = (InviteFragment) this.fragment;
                CreateInviteMessage createInviteMessage = (CreateInviteMessage) obj;
                int index = InviteFragment.DEFAULT_INDEX;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inviteFragment, "this$0");
                inviteFragment.hideProgress();
                // A null message, or any type other than SUCCESS, shows the create-failed error
                // instead.
                if (createInviteMessage != null && createInviteMessage.getType() == CreateInviteMessage.Type.SUCCESS) {
                    SharingHelper sharingHelper = new SharingHelper();
                    String stringResource = inviteFragment.getStringResource(R.string.EE_INVITE_SHARE_TEXT);
                    // String.format fills the invite token into the share text taken from the
                    // resource.
                    String stringResource2 = String.format(stringResource, createInviteMessage.getInvite().getInviteToken());
                    // Share content type 2 is distinct from the type 1 that ShareMenuItemListener
                    // uses for a page url.
                    sharingHelper.shareContentWithCheck(new SharingHelper.ShareContent(stringResource2, 2), inviteFragment.getContext());
                    return;
                }
                UiUtils.showErrorMessage(R.string.EE_INVITE_CREATE_FAILED, inviteFragment.getContext());
                return;
            default:
                RegisterFragment registerFragment = (RegisterFragment) this.fragment;
                VerifyConsumerMessage verifyConsumerMessage = (VerifyConsumerMessage) obj;
                boolean z = RegisterFragment.restoreState;
                registerFragment.hideProgress();
                WhiteLabelMainActivity whiteLabelMainActivity = (WhiteLabelMainActivity) registerFragment.activity;
                // With no activity attached, the result is not forwarded, but the verification is
                // still cleared below.
                if (whiteLabelMainActivity != null) {
                    // runOnUiThread runs the task at once when already on the UI thread and
                    // otherwise posts it.
                    whiteLabelMainActivity.runOnUiThread(new app.tasks.ActionTask(verifyConsumerMessage, whiteLabelMainActivity, 6));
                }
                registerFragment.verification = null;
                return;
        }
    }
}
