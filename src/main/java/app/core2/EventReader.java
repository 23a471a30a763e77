/*
 * Bundles callbacks partly selected by kind: apply either reads a database's state or turns cursor
 * rows into TransportContext objects. The feature callback turns on an event flag in SdkSettings,
 * and the JSON reader hands entries to ReportJsonParser. The activity-result callback only logs,
 * and the schedule callback does nothing.
 */
package app.core2;

import android.database.Cursor;
import android.util.Base64;
import android.util.JsonReader;

import androidx.activity.result.ActivityResult;

import java.util.ArrayList;

import logging.Logger2;
import persistence.EventStore;
import reportjson.ReportJsonParser;
import com.google.android.datatransport.runtime.TransportContext;
import sdk.SdkSettings;
import transport.PayloadEncoding;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.util.PriorityMapping;

public final class EventReader implements androidx.arch.core.util.Function, com.facebook.internal.FeatureManager.Callback, com.google.android.datatransport.TransportScheduleCallback, persistence.EventStore.DatabaseFunction, reportjson.ReportJsonParser.ObjectReader, androidx.activity.result.ActivityResultCallback {

    public final int kind;

    public EventReader(int kind) {
        this.kind = kind;
    }

    public static final EventReader cursorMapper = new EventReader(0);

    public static final EventReader bluetoothGate = new EventReader(1);

    public static final EventReader locationGate = new EventReader(2);
    public static final EventReader jsonGate = new EventReader(3);
    public static final EventReader flagGate = new EventReader(4);

    public static final EventReader sessionGate = new EventReader(5);

    /**
     * Kind 0 reads the database state; any other kind maps each cursor row to one transport
     * context.
     */
    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ((androidx.sqlite.db.SupportSQLiteDatabase) obj).getState();
            default:
                Cursor cursor = (Cursor) obj;
                PayloadEncoding encoding = EventStore.PAYLOAD_ENCODING;
                ArrayList arrayList = new ArrayList();
                while (cursor.moveToNext()) {
                    TransportContext.Builder contextBuilder = TransportContext.builder();
                    // Column 1 holds the backend name and column 2 a numeric priority that
                    // PriorityMapping turns into a Priority; column 0 is not read.
                    contextBuilder.setBackendName(cursor.getString(1));
                    Priority priority = PriorityMapping.valueOf(cursor.getInt(2));
                    TransportContext.Builder builder = contextBuilder;
                    builder.setPriority(priority);
                    String string = cursor.getString(3);
                    // A null extras column stays null instead of being decoded; otherwise the text
                    // is Base64-decoded.
                    builder.setExtras(string == null ? null : Base64.decode(string, 0));
                    arrayList.add(builder.build());
                }
                // Returns an empty list, not null, when the cursor has no rows.
                return arrayList;
        }
    }

    @Override
    public final void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        // Logs whatever the result, so a declined request is logged the same way.
        Logger2.INSTANCE.debug("Bluetooth enabled!");
    }

    @Override
    public final void onSchedule(Exception exc) {

    }

    @Override
    public final Object readJson(JsonReader jsonReader) {
        return ReportJsonParser.readEntry(jsonReader);
    }

    @Override
    public final void onCompleted(boolean enabled) {
        SdkSettings settings = SdkSettings.INSTANCE;
        // A false result leaves the flag as it was; here it is only ever set to true.
        if (enabled) {
            SdkSettings.eventFeatureEnabled = true;
        }
    }

}
