package com.vallera.branovan.android.client.whitelabel.lib.model;

/**
 * One entry of the "appSwitch" configuration JSON: the button title and the channel key the app
 * is initialised with when the user switches.
 */
public class AppSwitch {

    public String title;

    public String channelKey;

    public String getTitle() {
        return title;
    }

    public String getChannelKey() {
        return channelKey;
    }
}
