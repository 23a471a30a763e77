// Stand-in for the Dynatrace agent's Dynatrace (the Dynatrace agent is not served here): only the members this app calls.
package com.dynatrace.android.agent;

import android.app.Application;

import com.dynatrace.android.agent.conf.Configuration;

public final class Dynatrace {

    private Dynatrace() {
    }

    /** Does nothing: the Dynatrace beacon server is not reachable from these machines. */
    public static void startup(Application application, Configuration configuration) {
    }
}
