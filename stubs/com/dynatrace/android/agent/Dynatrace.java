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

    /** Returns an action that records nothing: the beacon server is not reachable from these machines. */
    public static DTXAction enterAction(String actionName) {
        return new DTXAction() {
            @Override
            public void reportValue(String valueName, String value) {
            }

            @Override
            public void leaveAction() {
            }
        };
    }
}
