// Stand-in for Urban Airship's NotificationListener (urbanairship-core is not served here): only the members this app calls.
package com.urbanairship.push;

public interface NotificationListener {

    void onNotificationPosted(NotificationInfo notificationInfo);

    boolean onNotificationOpened(NotificationInfo notificationInfo);
}
