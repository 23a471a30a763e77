package app.menu

import android.view.View

/**
 * Shows the count on the item's badge, or hides the badge for a count of 0 or less. Run on the
 * UI thread.
 */
class BadgeCountUpdater(val count: Int, val item: BottomMenuItem) : Runnable {
    override fun run() {
        item.badgeCounter.text = count.toString()
        item.badgeCounter.visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}
