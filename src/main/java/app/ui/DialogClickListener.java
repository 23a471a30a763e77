/*
 * Shared click handler whose behaviour is chosen by type: 0 handles a tap on an invite row, and
 * any other value submits the registration form. For type 0, source is an
 * InviteFragment.InviteAdapter and data is the row's Invite, which may be null; otherwise source
 * is a RegisterFragment and data an ActionBarHelper. The create-invite branch builds the dialog
 * whose buttons are handled by CancelDialogClickListener and CreateInviteClickListener, and the
 * dialog's positive button starts out disabled.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ActionBarHelper;
import com.vallera.branovan.android.sdk.model.Invite;

public final class DialogClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick and so decides what source and data are cast to; a mismatched
     * pairing fails with ClassCastException.
     */
    public final int type;
    public final Object source;
    public final Object data;

    public DialogClickListener(Object obj, Object obj2, int type) {
        this.type = type;
        this.source = obj;
        this.data = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                InviteFragment.InviteAdapter adapter = (InviteFragment.InviteAdapter) this.source;
                Invite invite = (Invite) this.data;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$0");
                InviteFragment inviteFragment = adapter.fragmentRef.get();
                // The adapter reaches its fragment through a reference, so get can return null;
                // the click is then a no-op.
                if (inviteFragment != null) {
                    int index = InviteFragment.DEFAULT_INDEX;
                    int length;
                    String name;
                    // A null invite, or an invite with a null or empty name, gives length 0 and
                    // leads to the create dialog. An invite named "Guest" gives length 5, so it is
                    // cancelled instead.
                    if (invite != null && (name = invite.getName()) != null) {
                        length = name.length();
                    } else {
                        length = 0;
                    }
                    // A named invite is cancelled; otherwise a dialog asks for the name of a new one
                    if (length > 0) {
                        kotlin.jvm.internal.Intrinsics.checkNotNull(invite);
                        ((InviteFragment.InviteCancelListener) inviteFragment.getStatusListener()).onInviteCancelClicked(invite, new InviteDeleteAction(inviteFragment, invite));
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(inviteFragment.getContext());
                    View inflate = inviteFragment.getLayoutInflater().inflate(R.layout.alert_invite_user, null);
                    builder.setView(inflate);
                    builder.setTitle(inviteFragment.getStringResource(R.string.EE_INVITE_CREATE_ALERT_TITLE));
                    EditText editText = (EditText) inflate.findViewById(R.id.editor);
                    editText.setInputType(97);
                    builder.setNegativeButton(inviteFragment.getStringResource(R.string.EE_INVITE_CREATE_ALERT_BUTTON_NEG), new CancelDialogClickListener(inviteFragment));
                    builder.setPositiveButton(inviteFragment.getStringResource(R.string.EE_INVITE_CREATE_ALERT_BUTTON_POS), new CreateInviteClickListener(inviteFragment, editText));
                    // The holder is created before the dialog exists so the text watcher can be
                    // given it now. builder.show() fills it in two lines later, and the watcher
                    // reaches the dialog through it.
                    kotlin.jvm.internal.Ref.ObjectRef<AlertDialog> dialogRef = new kotlin.jvm.internal.Ref.ObjectRef<>();
                    editText.addTextChangedListener(new DialogButtonTextWatcher(dialogRef));
                    dialogRef.element = builder.show();
                    // The keyboard task is posted to the main looper 100 ms after the dialog is
                    // shown, rather than run at once.
                    new Handler(Looper.getMainLooper()).postDelayed(new ShowKeyboardTask(editText, inviteFragment), 100L);
                    // ColorStateList uses the first entry whose states match. Here the first color
                    // applies while the button is enabled and the second applies otherwise.
                    int[][] states = {{android.R.attr.state_enabled}, {-android.R.attr.state_enabled}};
                    int[] colors = {-16777216, -3355444};
                    // getButton can return null, hence the checks. The button with id -1 is given
                    // the state colors and then disabled, so the dialog opens with it inactive.
                    TextView button = ((AlertDialog) dialogRef.element).getButton(-1);
                    if (button != null) {
                        button.setTextColor(new ColorStateList(states, colors));
                    }
                    View button2 = ((AlertDialog) dialogRef.element).getButton(-1);
                    if (button2 != null) {
                        button2.setEnabled(false);
                    }
                }
                return;
            default:
                // Any type other than 0 lands here.
                RegisterFragment registerFragment = (RegisterFragment) this.source;
                ActionBarHelper actionBarHelper = (ActionBarHelper) this.data;
                // The form is checked first, as for the create-account button; errors stay on the form.
                if (!registerFragment.validateFields(true)) {
                    return;
                }
                boolean z = RegisterFragment.restoreState;
                // After the form passes validation, this calls setupToolbarToggle with true and
                // shows the activity's bottom menu before anything is submitted.
                actionBarHelper.setupToolbarToggle(registerFragment.toolbar, true);
                ((WhiteLabelMainActivity) registerFragment.activity).showBottomMenu();
                // restoreState and editedConsumer are static, so setting the flag and clearing the
                // consumer affects every RegisterFragment instance.
                RegisterFragment.restoreState = true;
                RegisterFragment.editedConsumer = null;
                // Set before submitRegistration so the flag is already in place when the
                // submission runs.
                registerFragment.finishOnComplete = true;
                registerFragment.submitRegistration();
                return;
        }
    }
}
