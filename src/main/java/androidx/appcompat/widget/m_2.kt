package androidx.appcompat.widget

import app.messages.NotificationType
import app.messages.PushHandler
import com.urbanairship.push.NotificationInfo
import com.urbanairship.push.NotificationListener
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.sdk.model.PushMessage

/**
 * Urban Airship notification listener: a received push whose action is a [NotificationType] goes
 * to [PushHandler].
 */
class m_2(private val app: WhiteLabelApplication) : NotificationListener {

    override fun onNotificationPosted(notificationInfo: NotificationInfo) {
        val message = notificationInfo.message
        val action = message.getExtra("action")
        val type = NotificationType.values().firstOrNull { it.name == action } ?: return
        val push = object : PushMessage {
            override fun getAction(): String? = action
            override fun getResource(): String? = message.getExtra("resource")
            override fun getString(key: String): String? = message.getExtra(key)
        }
        PushHandler(app, push, type) { pk.a_2.a.a("Push handled: %s", action) }.handle()
    }

    override fun onNotificationOpened(notificationInfo: NotificationInfo): Boolean = false
}
