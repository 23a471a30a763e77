/*
 * Each posted push is checked twice, in turn: an alert builds a PushHolder from the message extras
 * and shows it, then an action matching a NotificationType name goes to PushHandler through a
 * PushMessage wrapping the same extras, so one push may do both, either or neither.
 */
package com.vallera.branovan.android.client.whitelabel.lib.push

import androidx.lifecycle.Lifecycle
import app.messages.NotificationType
import app.messages.PushHandler
import app.messages.PushHolder
import com.urbanairship.push.NotificationInfo
import com.urbanairship.push.NotificationListener
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.utils.GsonHolder
import com.vallera.branovan.android.sdk.model.PushMessage
import notifications.BeaconNotifier
import timber.log.Timber

/**
 * Urban Airship notification listener: a received push whose action is a [NotificationType] goes
 * to [PushHandler]; a push with an alert is shown as the push dialog while the app is in the
 * foreground, or as a notification that opens the main activity on its screen otherwise.
 */
class AppNotificationListener(private val app: WhiteLabelApplication) : NotificationListener {

    override fun onNotificationPosted(notificationInfo: NotificationInfo) {
        val message = notificationInfo.message
        val action = message.getExtra("action")
        // Absent extras stay null except resource, which becomes "". Counts go through
        // toIntOrNull, so "12" gives 12 and "x" or a missing count gives null. isPost is true only
        // for "true" in any letter case.
        if (message.alert != null) {
            val holder = PushHolder(
                screen = message.getExtra("screen"),
                action = action,
                title = message.getExtra("title"),
                screenTitle = message.getExtra("screenTitle"),
                resource = message.getExtra("resource") ?: "",
                message = message.alert,
                badgeCount = message.getExtra("badgeCount")?.toIntOrNull(),
                pointsTotal = message.getExtra("pointsTotal")?.toIntOrNull(),
                siteKey = message.getExtra("siteKey"),
                isPost = message.getExtra("isPost").toBoolean(),
                style = GsonHolder.gson.fromJson(message.getExtra("com.urbanairship.style"), PushStylePayload::class.java))
            val activity = app.mainActivityRef?.get()
            // The dialog needs both a resumed application lifecycle and a main activity still held
            // by the reference; otherwise a notification is built and shown.
            if (app.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && activity != null) {
                activity.handlePushHolder(PushHolder.FACTORY.withDialog(holder))
            } else {
                val notifier = BeaconNotifier(app)
                notifier.showNotification(notifier.buildNotification(holder))
            }
        }
        // Names must match exactly, so a null or unknown action ends here.
        val type = NotificationType.values().firstOrNull { it.name == action } ?: return
        val push = object : PushMessage {
            override fun getAction(): String? = action
            // Unlike the holder, a missing resource stays null here.
            override fun getResource(): String? = message.getExtra("resource")
            override fun getString(key: String): String? = message.getExtra(key)
        }
        PushHandler(app, push, type) { Timber.d("Push handled: %s", action) }.handle()
    }

    override fun onNotificationOpened(notificationInfo: NotificationInfo): Boolean = false
}
