package session

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper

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

    /**
     * Gives a card's opt-in control (its save button, or a saved scheme's point or stamp counter)
     * a spoken label while spoken feedback runs: a saved item is announced as in the wallet, an
     * unsaved one as to be saved, or, with nobody signed in, as needing a sign-in first.
     */
    fun bindOptButton(view: View, item: Displayable, loggedIn: Boolean) {
        if (!isEnabled) {
            return
        }
        val label = when {
            item.isSaved -> R.string.EE_ACCESSIBILITY_OPT_IN_SAVED
            loggedIn -> R.string.EE_ACCESSIBILITY_OPT_IN_SAVE
            else -> R.string.EE_ACCESSIBILITY_OPT_IN_SIGN_IN
        }
        view.contentDescription = String.format(TextHelper.getThemeString(application, label), item.name)
    }
}
