package app.views;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.sdk.model.HeroImage;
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
    public final Object third;
    /**
     * For type 0, first is a BottomSheetBehavior and second a DisplayAttributes. For any other
     * type, first is a Context, second the message, and value a Toast duration.
     */
    public DeferredAction(java.lang.Object first, java.lang.Object second, int value, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.value = value;
        this.third = null;
    }

    /**
     * Type 2: first is the shown page's Fragment, second the WhiteLabelMainActivity and third the
     * clicked HeroImage, whose screen opens in the page's place.
     */
    public DeferredAction(java.lang.Object first, java.lang.Object second, java.lang.Object third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.value = 0;
        this.third = third;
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
            case 2: {
                Fragment fragment = (Fragment) first;
                WhiteLabelMainActivity activity = (WhiteLabelMainActivity) second;
                HeroImage heroImage = (HeroImage) third;
                if (fragment.isAdded()) {
                    fragment.getParentFragmentManager().popBackStackImmediate();
                }
                activity.getSession().setSelectedKey(heroImage.getHeroImageKey());
                activity.navigator.onMenuClick(heroImage);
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
