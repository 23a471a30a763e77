/*
 * Fills a RegisterFragment date field from the list picker. An option with a null key clears the
 * text and restores the "click to set" hint. Any other option writes its text and clears any shown
 * error. Both a selection and the primary action dismiss the dialog.
 */
package app.ui;

import android.widget.TextView;

import com.imotaxi.australia.R;

public final class DateFieldSelectionListener extends ListPickerDialogFragment.NoOpListPickerListener {
  public final RegisterFragment fragment;
  public final TextView dateField;
  public DateFieldSelectionListener(RegisterFragment fragment, TextView dateField) {
    this.fragment = fragment;
    this.dateField = dateField;
  }

  @Override
  public void onItemSelected(ListPickerDialogFragment dialog, ListPickerDialogFragment.ListPickerItem option) {
    if (option.getKey() == null) {
      dateField.setHint(fragment.getStringResource(R.string.EE_REGISTER_DATE_OF_BIRTH_CLICK_TO_SET));
      dateField.setText("");
    } else {
      dateField.setText(option.getText());
      dateField.setError(null);
    }
    dialog.dismiss();
  }

  @Override
  public void onPrimaryAction(ListPickerDialogFragment dialog) {
    dialog.dismiss();
  }
}
