/*
 * Static helpers for ripple drawables. getRippleColor resolves a state's color and doubles its
 * alpha, sanitizeColor turns a null color list into a transparent one, and isEnabledAndInteractive
 * tests a drawable state array for enabled plus an interaction state.
 */
package ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.graphics.ColorUtils;

public final class RippleUtils {

    /** The state set for a selected and pressed view. */
    public static final int[] SELECTED_PRESSED_STATE_SET = new int[] {
            android.R.attr.state_selected, android.R.attr.state_pressed};

    /** The state set for a selected view. */
    public static final int[] SELECTED_STATE_SET = new int[] {android.R.attr.state_selected};

    /** The state set for a pressed view. */
    public static final int[] PRESSED_STATE_SET = new int[] {android.R.attr.state_pressed};

    /** The state set for a enabled and pressed view. */
    public static final int[] ENABLED_PRESSED_STATE_SET = new int[] {
        android.R.attr.state_enabled, android.R.attr.state_pressed};

    /**
     * Log tag used by the warning in sanitizeColor.
     */
    public static final String tag = RippleUtils.class.getSimpleName();

    public static int getRippleColor(ColorStateList rippleColor, int[] stateSet) {
        int color = rippleColor != null ? rippleColor.getColorForState(stateSet, rippleColor.getDefaultColor()) : Color.TRANSPARENT;
        // Doubles the alpha and caps it at 255. For example, alpha 64 becomes 128 and alpha 200
        // becomes 255. A null list gives transparent, whose alpha stays 0.
        return ColorUtils.setAlphaComponent(color, Math.min(2 * Color.alpha(color), 255));
    }

    public static ColorStateList sanitizeColor(ColorStateList rippleColor) {
        if (rippleColor != null) {
            // On API levels 22 to 27, this warns when the default color is fully transparent but
            // the enabled and pressed color is not. It only logs, and the list is returned
            // unchanged.
            if (Build.VERSION.SDK_INT >= 22 && Build.VERSION.SDK_INT <= 27 && Color.alpha(rippleColor.getDefaultColor()) == 0 && Color.alpha(rippleColor.getColorForState(ENABLED_PRESSED_STATE_SET, 0)) != 0) {
                Log.w(tag, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
            }
            return rippleColor;
        } else {
            // A null list is replaced by a single transparent color, so callers always get a
            // non-null list.
            return ColorStateList.valueOf(Color.TRANSPARENT);
        }
    }

    /**
     * Both conditions must hold: enabled, and at least one of focused, pressed or hovered. For
     * example, [enabled, pressed] gives true, [pressed] alone gives false, and an empty array
     * gives false.
     */
    public static boolean isEnabledAndInteractive(int[] drawableState) {
        boolean hasEnabledState = false;
        boolean hasInteractiveState = false;

        for (int state : drawableState) {
            if (state == android.R.attr.state_enabled) {
                hasEnabledState = true;
            } else if (state == android.R.attr.state_focused
                    || state == android.R.attr.state_pressed
                    || state == android.R.attr.state_hovered) {
                hasInteractiveState = true;
            }
        }

        return hasEnabledState && hasInteractiveState;
    }
}
