package app.auth.ui;

import com.google.android.gms.common.util.BiConsumer;

import com.google.firebase.remoteconfig.internal.ConfigContainer;

/**
 * Hands a Remote Config parameter's key and container to a listener. The constructor fixes kind
 * and which argument goes into value, key and extra, and run() casts them back to match.
 */
public final class TaskRunner implements Runnable {
    // Selects which task run() performs; set by the constructor used
    public final int kind;
    public final Object value;
    public final Object key;
    public final Object extra;

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                BiConsumer configConsumer = (BiConsumer) this.value;
                String appId = (String) this.key;
                ConfigContainer configFetchResult = (ConfigContainer) extra;
                configConsumer.accept(appId, configFetchResult);
                return;
        }
    }

    public TaskRunner(BiConsumer configConsumer, String appId, ConfigContainer configFetchResult) {
        this.kind = 2;
        this.value = configConsumer;
        this.key = appId;
        this.extra = configFetchResult;
    }
}
