/*
 * Gathers callbacks whose behaviour does not depend on which static instance is used, since the
 * class has no fields. They return database details and fetch settings when a feature turns on.
 * They also report the app installer's package name, log index-update failures and pass JSON
 * entries to ReportJsonParser.
 */
package app.core2;

import android.content.Context;
import android.util.JsonReader;

import com.google.firebase.FirebaseCommonRegistrar;

import app.auth.ui.SettingsFetcher;
import events.SettingsCallback;
import events.SettingsObserver;
import logging.Logger2;
import reportjson.ReportJsonParser;
import sdk.SdkSettings;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

public final class InstallerCheck implements androidx.arch.core.util.Function, com.facebook.internal.FeatureManager.Callback, com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor, com.google.firebase.inject.Deferred.DeferredHandler, reportjson.ReportJsonParser.ObjectReader, com.google.android.gms.tasks.OnFailureListener {

    public InstallerCheck() {

    }


    /**
     * All seven instances are interchangeable, because no method reads any per-instance state.
     */
    public static final InstallerCheck installerSource = new InstallerCheck();
    public static final InstallerCheck crashGate = new InstallerCheck();
    public static final InstallerCheck indexWorker = new InstallerCheck();
    public static final InstallerCheck resultGate = new InstallerCheck();

    public static final InstallerCheck reportGate = new InstallerCheck();

    public static final InstallerCheck jsonGate = new InstallerCheck();

    public static final InstallerCheck bluetoothGate = new InstallerCheck();


    @Override
    public final Object apply(Object obj) {
        return ((androidx.sqlite.db.SupportSQLiteDatabase) obj).getDetails();
    }

    @Override
    public final void onCompleted(boolean enabled) {
        SdkSettings settings = SdkSettings.INSTANCE;
        // Nothing happens when the feature is off or the crash shield has flagged
        // SettingsObserver.
        if (!enabled || CrashShieldHandler.isObjectCrashing(SettingsObserver.class)) {
            return;
        }
        try {
            SettingsFetcher fetcher = SettingsFetcher.INSTANCE;
            // The listener is added before fetch starts; each enabled callback adds another new
            // SettingsCallback.
            SettingsFetcher.listeners.add(new SettingsCallback());
            SettingsFetcher.fetch();
        } catch (Throwable th) {
            // Failures are reported under SettingsObserver's key, not rethrown.
            CrashShieldHandler.handleThrowable(th, SettingsObserver.class);
        }
    }

    @Override
    public final String extract(Object obj) {
        Context context = (Context) obj;
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // Returns an empty string when the package manager reports no installer.
        return installerPackageName != null ? FirebaseCommonRegistrar.b(installerPackageName) : "";
    }

    @Override
    public final void onFailure(Exception exc) {
        Logger2.INSTANCE.error(exc, "firebase index update failure", new Object[0]);
    }

    /**
     * Deferred providers are ignored.
     */
    @Override
    public final void handle(com.google.firebase.inject.Provider provider) {

    }

    @Override
    public final Object readJson(JsonReader jsonReader) {
        return ReportJsonParser.readEntry(jsonReader);
    }
}
