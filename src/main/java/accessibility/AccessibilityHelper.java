package accessibility;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * Tells whether an accessibility service such as TalkBack is on, so views can announce changes.
 */
public final class AccessibilityHelper {

    public final AccessibilityManager accessibilityManager;

    public final int kind;

    public AccessibilityHelper(final Context context, final int kind) {
        this.accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        this.kind = kind;
    }

    public boolean isEnabled() {
        return accessibilityManager != null && accessibilityManager.isEnabled();
    }
}
