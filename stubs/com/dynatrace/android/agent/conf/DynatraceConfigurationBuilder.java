// Stand-in for the Dynatrace agent's DynatraceConfigurationBuilder (the Dynatrace agent is not served here): only the members this app calls.
package com.dynatrace.android.agent.conf;

public class DynatraceConfigurationBuilder {

    private final String applicationId;
    private final String beaconUrl;
    private String[] monitoredDomains;
    private boolean hybridMonitoring;
    private boolean crashReporting;

    public DynatraceConfigurationBuilder(String applicationId, String beaconUrl) {
        this.applicationId = applicationId;
        this.beaconUrl = beaconUrl;
    }

    public DynatraceConfigurationBuilder withMonitoredDomains(String... domains) {
        this.monitoredDomains = domains;
        return this;
    }

    public DynatraceConfigurationBuilder withHybridMonitoring(boolean hybridMonitoring) {
        this.hybridMonitoring = hybridMonitoring;
        return this;
    }

    public DynatraceConfigurationBuilder withCrashReporting(boolean crashReporting) {
        this.crashReporting = crashReporting;
        return this;
    }

    public Configuration buildConfiguration() {
        return new Configuration(applicationId, beaconUrl, monitoredDomains, hybridMonitoring, crashReporting);
    }
}
