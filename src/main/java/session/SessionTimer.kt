package session

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication

/**
 * Tells whether a spoken-feedback session (touch exploration) is running, so screens can skip
 * confirmations and move focus to new content. Created by the application with kind 1; nothing
 * names other kinds.
 */
class SessionTimer(private val application: WhiteLabelApplication, private val kind: Int) {

    private val accessibilityManager: AccessibilityManager?
        get() = application.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?

    val isEnabled: Boolean
        get() {
            val manager = accessibilityManager
            return manager != null && manager.isEnabled && manager.isTouchExplorationEnabled
        }

    val isActive: Boolean
        get() = isEnabled

    val isRunning: Boolean
        get() = isEnabled

    fun shouldSkipConfirmation(): Boolean = isEnabled

    /**
     * Moves the spoken focus to a view that has just been shown.
     */
    fun track(view: View) {
        if (isEnabled) {
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }
}
