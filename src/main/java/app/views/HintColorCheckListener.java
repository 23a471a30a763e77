package app.views;

import android.widget.CompoundButton;

import com.imotaxi.australia.R;

/**
 * Callback handler for toggling the hint colour based on check box state.
 *
 */
public final class HintColorCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Owning view.
     */
    public final OptinItemView owner;

    /**
     * Hint colour to use.
     */
    public final int hintColor;

    /**
     * @param owner     Owning view.
     * @param hintColor Hint colour to use.
     */
    public HintColorCheckListener(final OptinItemView owner, final int hintColor) {
        this.owner = owner;
        this.hintColor = hintColor;
    }

    /**
     * Any change, checked or not, sets checkboxVisible. The listener is notified only when set,
     * after the colour changes.
     */
    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
        owner.checkboxVisible = true;
        if (checked) {
            owner.checkBox.setHintTextColor(owner.getResources().getColor(R.color
                    .reg_field_text_color_hint));
        } else {
            // Unchecked restores the colour given at construction.
            owner.checkBox.setHintTextColor(hintColor);
        }
        if (owner.changeListener != null) {
            owner.changeListener.onChanged();
        }
    }
}
