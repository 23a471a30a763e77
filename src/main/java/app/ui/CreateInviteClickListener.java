/*
 * Positive-button handler for the create-invite dialog. It hides the keyboard, reads the typed
 * name from the dialog's EditText, shows a loading indicator and asks the SDK to create an invite
 * under that name.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

public final class CreateInviteClickListener implements DialogInterface.OnClickListener {
    public final InviteFragment fragment;
    public final EditText input;

    public CreateInviteClickListener(InviteFragment inviteFragment, EditText editText) {
        this.fragment = inviteFragment;
        this.input = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BaseFragment baseFragment = this.fragment;
        EditText editText = this.input;
        int index = InviteFragment.DEFAULT_INDEX;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(baseFragment, "this$0");
        baseFragment.hideKeyboard();
        // The text is read when the button is clicked, so it holds whatever was typed up to that
        // moment.
        String inviteName = editText.getText().toString();
        baseFragment.showLoadingIndicator();
        // The result arrives at ResultMessageListener with type 0, which hides the progress and
        // then either shares the new invite token or shows an error.
        baseFragment.getWhiteLabelApplication().sdk.createInvite(new ResultMessageListener(baseFragment, 0), inviteName);
    }
}
