// Stand-in for the Dynatrace agent's DynatraceConfigurationBuilder (the Dynatrace agent is not served here): only the members this app calls.
package com.dynatrace.android.agent.conf;

public class DynatraceConfigurationBuilder {

    private final String applicationId;
    private final String beaconUrl;
    private String[] monitoredDomains;
    private boolean userOptIn;
    private boolean crashReporting;

    public DynatraceConfigurationBuilder(String applicationId, String beaconUrl) {
        this.applicationId = applicationId;
        this.beaconUrl = beaconUrl;
    }

    public DynatraceConfigurationBuilder withMonitoredDomains(String... domains) {
        this.monitoredDomains = domains;
        return this;
    }

    public DynatraceConfigurationBuilder withUserOptIn(boolean userOptIn) {
        this.userOptIn = userOptIn;
        return this;
    }

    public DynatraceConfigurationBuilder withCrashReporting(boolean crashReporting) {
        this.crashReporting = crashReporting;
        return this;
    }

    public Configuration buildConfiguration() {
        return new Configuration(applicationId, beaconUrl, monitoredDomains, userOptIn, crashReporting);
    }
}
