/*
 * Combines callbacks in a class with no fields. A database function returns null, a feature
 * callback turns on the notification flag in SdkSettings, a response parser pulls out a channel
 * id, and a JSON reader builds a ReportThread. All four static instances behave the same.
 */
package app.core2;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import device.DeviceUtils;
import encoders.ReportEncoder;
import json.JsonParseException;
import json.ScopedTag;
import report.ReadOnlyList;
import report.ReportThread;
import reportjson.ReportJsonParser;
import sdk.SdkSettings;

public final class NotificationParser implements androidx.arch.core.util.Function, com.facebook.internal.FeatureManager.Callback, reportjson.ReportJsonParser.ObjectReader, push.ResponseParser {

    public static final NotificationParser channelGate = new NotificationParser();

    public static final NotificationParser notificationReader = new NotificationParser();

    public static final NotificationParser importanceGate = new NotificationParser();

    public static final NotificationParser framesGate = new NotificationParser();

    /**
     * Returns null for any database; the argument is only cast.
     */
    @Override
    public final Object apply(Object obj) {
        androidx.sqlite.db.SupportSQLiteDatabase database = (androidx.sqlite.db.SupportSQLiteDatabase) obj;
        return null;
    }

    @Override
    public final void onCompleted(boolean enabled) {
        SdkSettings settings = SdkSettings.INSTANCE;
        if (enabled) {
            // Here the flag is only ever set to true; a false result leaves it unchanged.
            SdkSettings.notificationFeatureEnabled = true;
        }
    }

    @Override
    public final Object parseChannelId(int i, Map map, String str) throws JsonParseException {
        // When DeviceUtils.isSuccessful accepts the code, the body must parse as a JSON object and
        // its channel_id value is returned as a string; otherwise null is returned without reading
        // the body.
        if (DeviceUtils.isSuccessful(i)) {
            return ScopedTag.parse(str).requireMap().opt("channel_id").getString();
        }
        return null;
    }

    @Override
    public final Object readJson(JsonReader jsonReader) throws IOException {
        ReportEncoder converter = ReportJsonParser.ENCODER;
        ReportThread.Builder threadBuilder = new ReportThread.Builder();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String objectName = jsonReader.nextName();
            Objects.requireNonNull(objectName);
            // Each known key sets one builder field; unknown keys are skipped so the reader stays
            // in step with the input.
            switch (objectName) {
                case "importance":
                    threadBuilder.importance = jsonReader.nextInt();
                    break;
                case "frames":
                    ArrayList arrayList = new ArrayList();
                    jsonReader.beginArray();
                    // Frames are read one by one with ReportJsonParser.readFrame until the array
                    // ends, then wrapped in a ReadOnlyList.
                    while (jsonReader.hasNext()) {
                        arrayList.add(ReportJsonParser.readFrame(jsonReader));
                    }
                    jsonReader.endArray();
                    threadBuilder.frames = new ReadOnlyList<>(arrayList);
                    break;
                case "name":
                    String str = jsonReader.nextString();
                    Objects.requireNonNull(str, "Null name");
                    threadBuilder.name = str;
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        // The closing brace is consumed before building, leaving the reader just after this
        // object.
        jsonReader.endObject();
        return threadBuilder.build();
    }
}
