/*
 * Base for pluggable components that share an application context, a preference store and an
 * executor backed by the shared thread pool. Each subclass gets its own enable flag, keyed by its
 * class name. isEnabled reads that flag, and the listener added by registerListener calls
 * onEnabledChanged whenever that key changes. Subclasses override the empty lifecycle, priority
 * and job hooks as needed.
 */
package app.core;

import android.content.Context;

import com.urbanairship.job.a_2;

import threading.ExecutorWrapper;

public abstract class ModuleComponent {

    public final String enabledKey;
    public final PreferenceStore preferences;
    public final Context context;
    public final ExecutorWrapper executor = (ExecutorWrapper) SharedExecutors.newExecutor();

    public ModuleComponent(Context context, PreferenceStore preferences) {
        // Keeps the application context instead of the one passed in, so the component holds no
        // activity or service context.
        this.context = context.getApplicationContext();
        this.preferences = preferences;
        // Built from the runtime class, so components of different classes use different keys; a
        // subclass x.Push gets "airshipComponent.enable_x.Push".
        this.enabledKey = "airshipComponent.enable_" + getClass().getName();
    }

    public void registerListener() {
        PreferenceStore store = this.preferences;
        final PreferenceStore.PreferenceListener listener = new PreferenceStore.PreferenceListener() {
            @Override
            public final void onChanged(String str) {
                if (str.equals(ModuleComponent.this.enabledKey)) {
                    ModuleComponent moduleComponent = ModuleComponent.this;
                    moduleComponent.onEnabledChanged(moduleComponent.isEnabled());
                }
            }
        };
        synchronized (store.listeners) {
            store.listeners.add(listener);
        }
    }

    public int getPriority() {
        return -1;
    }

    public final boolean isEnabled() {
        return this.preferences.getBoolean(this.enabledKey, true);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onEnabledChanged(boolean z) {
    }

    public int performJob(a_2 job) {
        return 0;
    }
}
