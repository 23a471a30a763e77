/*
 * Groups several unrelated callbacks in one class and picks behaviour from the kind passed to the
 * constructor; the shared static instances carry kinds 1 to 7. The database and cursor function
 * reads a status or a single long. The JSON reader builds a ReportFile from a filename and Base64
 * contents, and the version extractor reports the device type from system features. Feature
 * callbacks chain: kind 1 registers jsonFieldsReader (kind 2) for the ANR feature, and that
 * instance's default branch starts ANR reporting and periodic detection.
 */
package app.core2;

import android.content.Context;
import android.database.Cursor;
import androidx.sqlite.db.SupportSQLiteDatabase;
import android.os.Build;
import android.util.Base64;
import android.util.JsonReader;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import com.facebook.internal.FeatureManager;
import encoders.ReportEncoder;
import logging.Logger2;
import com.facebook.internal.instrument.anrreport.ANRHandler;
import com.facebook.internal.instrument.anrreport.ANRDetector;
import persistence.EventStore;
import report.ReportFile;
import reportjson.ReportJsonParser;
import com.facebook.FacebookSdk;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import transport.PayloadEncoding;

public final class AppCallbacks implements androidx.arch.core.util.Function, com.facebook.internal.FeatureManager.Callback, persistence.EventStore.DatabaseFunction, com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor, reportjson.ReportJsonParser.ObjectReader, com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy, com.google.android.gms.tasks.OnSuccessListener {

    /**
     * Selects the branch in apply and onCompleted; readJson, extract and the other listeners
     * ignore it.
     */
    public final int kind;

    public AppCallbacks(int kind) {
        this.kind = kind;
    }

    public static final AppCallbacks deviceTypeReader = new AppCallbacks(1);
    public static final AppCallbacks jsonFieldsReader = new AppCallbacks(2);
    public static final AppCallbacks sessionReader = new AppCallbacks(3);
    public static final AppCallbacks crashTracker = new AppCallbacks(4);
    public static final AppCallbacks indexGate = new AppCallbacks(5);
    public static final AppCallbacks flagGate = new AppCallbacks(6);
    public static final AppCallbacks fileWriter = new AppCallbacks(7);


    /**
     * Kind 0 reads the database status; every other kind treats the argument as a cursor.
     */
    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ((SupportSQLiteDatabase) obj).getStatus();
            default:
                Cursor cursor = (Cursor) obj;
                PayloadEncoding encoding = EventStore.PAYLOAD_ENCODING;
                // An empty cursor yields null rather than zero; otherwise only column 0 of the
                // first row is read and later rows are ignored.
                if (!cursor.moveToNext()) {
                    return null;
                }
                return Long.valueOf(cursor.getLong(0));
        }
    }

    /**
     * Reads one JSON object into a ReportFile builder, taking only the filename and contents keys.
     */
    @Override
    public final Object readJson(JsonReader jsonReader) throws IOException {
        ReportEncoder converter = ReportJsonParser.ENCODER;
        ReportFile.Builder fileBuilder = new ReportFile.Builder();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            Objects.requireNonNull(nextName);
            if (!nextName.equals("filename")) {
                if (!nextName.equals("contents")) {
                    // Unknown keys must be skipped, or the next nextName call would fail on the
                    // unread value.
                    jsonReader.skipValue();
                } else {
                    // Contents arrive as Base64 text and are stored as the decoded bytes.
                    fileBuilder.setContents(Base64.decode(jsonReader.nextString(), 2));
                }
            } else {
                fileBuilder.setFilename(jsonReader.nextString());
            }
        }
        // The closing brace is consumed before building, so the reader is left just after this
        // object.
        jsonReader.endObject();
        return fileBuilder.build();
    }

    @Override
    public final void onSuccess(Object obj) {
        Void ignored = (Void) obj;
        Logger2.INSTANCE.info("firebase index updated!", new Object[0]);
    }

    /**
     * Returns the first match among television, watch, automotive (API 23 and up) and embedded
     * (API 26 and up) features, or an empty string when none applies.
     */
    @Override
    public final String extract(Object obj) {
        Context context = (Context) obj;
        int i = Build.VERSION.SDK_INT;
        // Checks run in order, so a device reporting both television and watch features gives
        // "tv"; on API 22 an automotive device skips the automotive check, fails the embedded
        // check that needs API 26, and yields "".
        return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : (i < 23 || !context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) ? (i < 26 || !context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) ? "" : "embedded" : "auto";
    }

    @Override
    public final void onConfigureTab(com.google.android.material.tabs.TabLayout.Tab tab, int position) {

    }

    /**
     * Kind 1 registers reporting features; every other kind starts ANR handling when enabled is
     * true.
     */
    @Override
    public final void onCompleted(boolean enabled) {
        switch (this.kind) {
            case 1:
                FacebookSdk settings = FacebookSdk.INSTANCE;
                // Nothing is registered unless the feature is enabled and automatic event logging
                // is on.
                if (!enabled || !FacebookSdk.getAutoLogAppEventsEnabled()) {
                    return;
                }
                FeatureManager featureGate = FeatureManager.INSTANCE;
                FeatureManager.checkFeature(FeatureManager.Feature.CrashReport, CrashFeatureCallbacks.crashReport);
                FeatureManager.checkFeature(FeatureManager.Feature.ErrorReport, ErrorFeatureCallbacks.errorReport);
                // The ANR feature result comes back to jsonFieldsReader, whose kind 2 reaches the
                // default branch below.
                FeatureManager.checkFeature(FeatureManager.Feature.AnrReport, jsonFieldsReader);
                return;

            default:
                if (enabled) {
                    ANRHandler starter = ANRHandler.INSTANCE;
                    Class<ANRHandler> cls = ANRHandler.class;
                    // Holding the ANRHandler class lock keeps concurrent callbacks from running
                    // the start-up steps at the same time.
                    synchronized (cls) {
                        if (CrashShieldHandler.isObjectCrashing(cls)) {
                            return;
                        }
                        try {
                            // getAndSet makes start-up run at most once: a second enabled callback
                            // sees true and returns.
                            if (ANRHandler.enabled.getAndSet(true)) {
                                return;
                            }
                            FacebookSdk sdkSettings = FacebookSdk.INSTANCE;
                            // Stored ANR reports are sent only when automatic event logging is
                            // allowed; detection below starts either way.
                            if (FacebookSdk.getAutoLogAppEventsEnabled()) {
                                ANRHandler.sendANRReports();
                            }
                            ANRDetector watchdog = ANRDetector.INSTANCE;
                            if (CrashShieldHandler.isObjectCrashing(ANRDetector.class)) {
                                return;
                            }
                            try {
                                // Runs the detector at once and then every 500 milliseconds.
                                ANRDetector.scheduledExecutorService.scheduleAtFixedRate(ANRDetector.anrDetectorRunnable, 0L, 500, TimeUnit.MILLISECONDS);
                                return;
                            } catch (Throwable th) {
                                CrashShieldHandler.handleThrowable(th, ANRDetector.class);
                                return;
                            }
                        } catch (Throwable th2) {
                            CrashShieldHandler.handleThrowable(th2, cls);
                            return;
                        }
                    }
                }
        }
    }
}
