// Stand-in for Urban Airship's NotificationInfo (urbanairship-core is not served here): only the members this app calls.
package com.urbanairship.push;

public class NotificationInfo {

    private final PushMessage message;

    NotificationInfo(PushMessage message) {
        this.message = message;
    }

    public PushMessage getMessage() {
        return message;
    }
}
