/*
 * Routes a click by the mode set at construction: mode 0 asks a RegisterFragment target to request
 * verification with false, and any other mode hides a BottomSheetBehavior target.
 */
package app.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetClickListener implements View.OnClickListener {
    public final Object target;
    public final int mode;
    public BottomSheetClickListener(Object target, final int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(final View v) {
        // Each branch casts the target, so its type must match the mode; every nonzero mode falls
        // to the default branch.
        switch (mode) {
            case 0:
                RegisterFragment fragment = (RegisterFragment)target;
                fragment.requestVerification(false);
                break;
            default:
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) target;
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }
}
