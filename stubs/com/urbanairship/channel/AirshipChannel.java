// Stand-in for Urban Airship's AirshipChannel (urbanairship-core is not served here): only the members this app calls.
package com.urbanairship.channel;

public class AirshipChannel {

    /** Null until the Airship service registers a channel; that service is not reachable here. */
    public String getId() {
        return null;
    }
}
