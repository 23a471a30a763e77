/*
 * When the Android dialog is cancelled, calls cancel() on the stored k0_2 object, forwarding the
 * cancel event to it.
 */
package app.auth.ui;

import android.content.DialogInterface;

import app.auth.ui.k0_2;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final k0_2 dialog;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        k0_2 dialog = this.dialog;
        pg.j_2.d(dialog, "this$0");
        dialog.cancel();
    }

    public DialogCancelListener(k0_2 dialog) {
        this.dialog = dialog;
    }
}
