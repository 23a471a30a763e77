/*
 * Stores an owner, the changed text and a kind for later work on the main thread; only kind 4 does
 * anything, and every other kind returns at once.
 */
package tasks;

import com.vallera.branovan.android.client.whitelabel.lib.ui.views.CustomPasswordEditor;
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.PasswordTextWatcher;

/**
 * Work posted to the main thread after a text change; kind 4 rescores a password editor's text.
 */
public final class TextChangeTask implements Runnable {

    public final Object owner;

    public final CharSequence text;

    public final int kind;

    public TextChangeTask(final Object owner, final CharSequence text, final int kind) {
        this.owner = owner;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4: {
                // Kind 4 needs a PasswordTextWatcher as owner, or this cast throws; the score
                // comes from the text captured when the task was built, not from the editor's
                // current text.
                final CustomPasswordEditor editor = ((PasswordTextWatcher) owner).passwordEditor;
                CustomPasswordEditor.updateStrength(editor, editor.calculateScore(text));
                break;
            }
            default:
                break;
        }
    }
}
