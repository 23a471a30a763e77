/*
 * Turns a database or cursor into one value chosen by kind: the database path, the first long in a
 * result, or all blobs of a result joined into one array. onCompleted turns on the model manager
 * when its feature is on.
 */
package app.core2;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.facebook.appevents.ml.ModelManager;
import com.facebook.internal.FeatureManager;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

import java.util.ArrayList;

public final class CursorConverter implements androidx.arch.core.util.Function, FeatureManager.Callback {

    /**
     * Kinds other than 0 and 3, including byteArrayReader's 1, fall to the blob-joining branch.
     */
    public final int kind;

    public CursorConverter(int kind) {
        this.kind = kind;
    }

    public static final CursorConverter pathExtractor = new CursorConverter(0);
    public static final CursorConverter byteArrayReader = new CursorConverter(1);
    public static final CursorConverter longReader = new CursorConverter(3);
    public static final CursorConverter blobConcatenator = new CursorConverter(4);

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ((SupportSQLiteDatabase) obj).getPath();

            case 3:
                Cursor cursor = (Cursor) obj;
                // With no rows the result is 0L, so an empty result and a stored zero look the
                // same.
                if (cursor.moveToNext()) {
                    return cursor.getLong(0);
                }
                return 0L;

            default:
                Cursor cursor2 = (Cursor) obj;
                ArrayList arrayList = new ArrayList();
                int sum = 0;
                // The first pass collects the blobs and totals their lengths so the output is
                // allocated once at its exact size.
                while (cursor2.moveToNext()) {
                    byte[] blob = cursor2.getBlob(0);
                    arrayList.add(blob);
                    sum += blob.length;
                }
                byte[] bArr = new byte[sum];
                int position = 0;
                // Blobs are copied in row order; for blobs of 3 and 5 bytes the output is 8 bytes,
                // with the second blob starting at offset 3. An empty cursor gives an empty array.
                for (int i = 0; i < arrayList.size(); i++) {
                    byte[] bArr2 = (byte[]) arrayList.get(i);
                    System.arraycopy(bArr2, 0, bArr, position, bArr2.length);
                    position += bArr2.length;
                }
                return bArr;
        }
    }

    /**
     * Acts only when enabled. Failures go to CrashShieldHandler under ModelManager's key instead of
     * reaching the caller.
     */
    @Override
    public final void onCompleted(boolean enabled) {
        if (enabled) {
            ModelManager setup = ModelManager.INSTANCE;
            if (CrashShieldHandler.isObjectCrashing(ModelManager.class)) {
                return;
            }
            try {
                ModelManager.enable();
            } catch (Throwable th) {
                CrashShieldHandler.handleThrowable(th, ModelManager.class);
            }
        }
    }
}
