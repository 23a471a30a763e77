/*
 * Negative-button handler for the create-invite dialog built in DialogClickListener. Cancelling
 * only hides the soft keyboard; as with any AlertDialog button, the platform dismisses the dialog.
 */
package app.ui;

import android.content.DialogInterface;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    public final InviteFragment fragment;

    public CancelDialogClickListener(InviteFragment inviteFragment) {
        this.fragment = inviteFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BaseFragment baseFragment = this.fragment;
        int index = InviteFragment.DEFAULT_INDEX;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(baseFragment, "this$0");
        baseFragment.hideKeyboard();
    }
}
