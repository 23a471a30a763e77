/*
 * Recolours an OptinItemView's required label to the hint colour once a radio option is picked,
 * then notifies the view's change listener if one is set.
 */
package app.views;

import android.widget.RadioGroup;

import com.imotaxi.australia.R;

/**
 * Listener for setting required color state.
 *
 */
public final class RadioGroupColorListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Owning view.
     */
    public final OptinItemView owner;

    /**
     * @param owner Owning view.
     */
    public RadioGroupColorListener(final OptinItemView owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(final RadioGroup radioGroup, final int optionId) {
        // RadioGroup reports -1 when the selection is cleared; in that case the current colour is
        // kept, but the listener is still notified.
        if (optionId != -1) {
            owner.requiredLabel.setTextColor(owner.getResources().getColor(R.color
                    .reg_field_text_color_hint));
        }
        if (owner.changeListener != null) {
            owner.changeListener.onChanged();
        }
    }
}
