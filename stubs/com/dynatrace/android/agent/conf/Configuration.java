// Stand-in for the Dynatrace agent's Configuration (the Dynatrace agent is not served here): only the members this app calls.
package com.dynatrace.android.agent.conf;

public final class Configuration {

    public final String appId;
    public final String beaconUrl;
    public final String[] monitoredDomains;
    public final boolean hybridMonitoring;
    public final boolean crashReporting;

    Configuration(String appId, String beaconUrl, String[] monitoredDomains, boolean hybridMonitoring,
            boolean crashReporting) {
        this.appId = appId;
        this.beaconUrl = beaconUrl;
        this.monitoredDomains = monitoredDomains;
        this.hybridMonitoring = hybridMonitoring;
        this.crashReporting = crashReporting;
    }
}
