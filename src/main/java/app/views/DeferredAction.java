package app.views;

import android.content.Context;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.SnackbarManager;

/**
 * Runs one of two deferred actions chosen by type: configuring a bottom sheet, or showing a
 * toast.
 */
public final class DeferredAction implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;
    public final int value;
    /**
     * For type 0, first is a BottomSheetBehavior and second a DisplayAttributes. For any other
     * type, first is a Context, second the message, and value a Toast duration.
     */
    public DeferredAction(java.lang.Object first, java.lang.Object second, int value, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.value = value;
    }
    @Override public final void run() {
        switch (type) {
            case 0: {
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) first;
                DisplayAttributes displayAttributes = (DisplayAttributes) second;
                // The half-expanded ratio is applied before setState receives value. A mismatched
                // type and argument pair throws ClassCastException.
                bottomSheetBehavior.setHalfExpandedRatio(displayAttributes.getBottomSheetRatio());
                bottomSheetBehavior.setState(value);
                return;
            }
            default: {
                SnackbarManager companion = UiUtils.snackbarManager;
                Toast.makeText((Context) first, (String) second, value).show();
                return;
            }
        }
    }
}
