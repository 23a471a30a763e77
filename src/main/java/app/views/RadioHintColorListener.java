/*
 * Applies the same radio handling to OptinItemView2: a real selection recolours its required label
 * to the hint colour, and every change, including a cleared selection, reaches the owner's change
 * listener when one is set.
 */
package app.views;

import android.widget.RadioGroup;

import com.imotaxi.australia.R;

public final class RadioHintColorListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Owning view.
     */
    public final OptinItemView2 owner;

    /**
     * @param owner Owning view.
     */
    public RadioHintColorListener(final OptinItemView2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(final RadioGroup radioGroup, final int optionId) {
        if (optionId != -1) {
            owner.requiredLabel.setTextColor(owner.getResources().getColor(R.color
                    .reg_field_text_color_hint));
        }
        if (owner.changeListener != null) {
            owner.changeListener.onChanged();
        }
    }
}
