package common

import android.content.Context
import android.content.Intent
import timber.log.Timber

object CommonUtils {

    /**
     * Sends the launcher badge broadcast with the unread count for the app's launcher activity.
     * Returns false when the app has no launcher activity or the broadcast could not be sent.
     */
    @JvmStatic
    fun applyBadgeCount(context: Context, count: Int): Boolean {
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component
                ?: return false
        return try {
            val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
            intent.putExtra("badge_count", count)
            intent.putExtra("badge_count_package_name", context.packageName)
            intent.putExtra("badge_count_class_name", launcher.className)
            context.sendBroadcast(intent)
            true
        } catch (e: Exception) {
            Timber.e(e, "Could not apply badge count")
            false
        }
    }
}
