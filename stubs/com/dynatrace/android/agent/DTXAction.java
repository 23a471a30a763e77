// Stand-in for the Dynatrace agent's DTXAction (the Dynatrace agent is not served here): only the members this app calls.
package com.dynatrace.android.agent;

public interface DTXAction {

    void reportValue(String valueName, String value);

    void leaveAction();
}
