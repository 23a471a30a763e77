/*
 * Flips the editor's showPassword flag on each click and passes the new value to
 * CustomPasswordEditor.updateShowHide.
 */
package app.views;

import android.view.View;

import com.vallera.branovan.android.client.whitelabel.lib.ui.views.CustomPasswordEditor;

/**
 * Handle password visibility toggle.
 *
 */
public final class PasswordToggleClickListener implements View.OnClickListener {

    /**
     * Owning editor.
     */
    public final CustomPasswordEditor editor;

    /**
     * @param editor Owning editor.
     */
    public PasswordToggleClickListener(final CustomPasswordEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View v) {
        // XOR with true inverts the flag, so two clicks restore the starting state.
        editor.showPassword ^= true;
        CustomPasswordEditor.updateShowHide(editor, editor.showPassword);
    }
}
