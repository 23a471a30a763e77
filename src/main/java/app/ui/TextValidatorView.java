/*
 * Text watcher that counts input as valid when TextHelper.isBlankSequence says it is not blank.
 * The view given to the constructor is passed unchanged to the superclass.
 */
package app.ui;

import android.view.View;

import com.vallera.branovan.android.client.whitelabel.lib.utils.ButtonEnablingTextWatcher;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;

public final class TextValidatorView extends ButtonEnablingTextWatcher {
    public TextValidatorView(View view) {
        super(view);
    }

    @Override
    public final boolean isInputValid(CharSequence charSequence) {
        return !TextHelper.isBlankSequence(charSequence);
    }
}
