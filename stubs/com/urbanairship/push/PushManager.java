// Stand-in for Urban Airship's PushManager (urbanairship-core is not served here): only the members this app calls, plus deliverPush, which hands a message to the registered listener as the push service would.
package com.urbanairship.push;

import com.urbanairship.PrivacyManager;

public class PushManager {

    private final PrivacyManager privacyManager;
    private volatile boolean userNotificationsEnabled;
    private volatile NotificationListener notificationListener;

    public PushManager(PrivacyManager privacyManager) {
        this.privacyManager = privacyManager;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        this.userNotificationsEnabled = enabled;
    }

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public void setNotificationListener(NotificationListener listener) {
        this.notificationListener = listener;
    }

    public NotificationListener getNotificationListener() {
        return notificationListener;
    }

    /**
     * Delivers a received push: with push enabled in the privacy manager and user notifications
     * on, the notification is posted and the listener is told, as the Airship service does.
     *
     * @return the posted notification's info, or null when nothing was posted
     */
    public NotificationInfo deliverPush(PushMessage message) {
        if (!privacyManager.isEnabled(PrivacyManager.FEATURE_PUSH) || !userNotificationsEnabled) {
            return null;
        }
        NotificationInfo info = new NotificationInfo(message);
        NotificationListener listener = notificationListener;
        if (listener != null) {
            listener.onNotificationPosted(info);
        }
        return info;
    }
}
