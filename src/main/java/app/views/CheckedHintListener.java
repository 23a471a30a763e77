package app.views;

import android.widget.CompoundButton;

import com.imotaxi.australia.R;

/**
 * Listener toggling the hint colour based on check box state.
 *
 */
public final class CheckedHintListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Owning view.
     */
    public final OptinItemView2 owner;

    /**
     * Hint colour to use.
     */
    public final int hintColor;

    /**
     * @param owner         Owning view.
     * @param hintColor     Hint colour to use.
     */
    public CheckedHintListener(final OptinItemView2 owner, final int hintColor) {
        this.owner = owner;
        this.hintColor = hintColor;
    }

    /**
     * Any change, checked or not, marks the item answered. The listener is notified, if set, after
     * the hint colour is applied.
     */
    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
        owner.answered = true;
        if (checked) {
            owner.checkBox.setHintTextColor(owner.getResources().getColor(R.color
                    .reg_field_text_color_hint));
        } else {
            owner.checkBox.setHintTextColor(hintColor);
        }
        if (owner.changeListener != null) {
            owner.changeListener.onChanged();
        }
    }
}
