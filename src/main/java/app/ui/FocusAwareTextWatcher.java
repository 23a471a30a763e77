/*
 * After each text change in a LoginFragment field, hides the keyboard unless the password editor
 * has focus, so typing a password keeps the keyboard up; the other two callbacks do nothing.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class FocusAwareTextWatcher implements TextWatcher {
  public final LoginFragment owner;
  public FocusAwareTextWatcher(LoginFragment owner) {
    this.owner = owner;
  }

  @Override
  public void afterTextChanged(Editable s) {
    boolean retainKeyboard = (owner.passwordEditor.hasFocus());
    if (!retainKeyboard) {
      owner.hideKeyboard();
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
