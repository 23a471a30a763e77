/*
 * Adapts one target object to three callback interfaces, each method casting target to the type it
 * needs: an event store for dropped-event records, a latch for task completion, or a location
 * provider for location results.
 */
package app.core2;

import android.database.Cursor;
import android.location.Location;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import kotlin.jvm.internal.Intrinsics;
import app.location.LocationProvider;

public final class CallbackWrapper implements androidx.arch.core.util.Function, OnCompleteListener, Continuation {

    public final int kind;

    public final Object target;


    public CallbackWrapper(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        SQLiteEventStore eventStore = (SQLiteEventStore) this.target;
        Objects.requireNonNull(eventStore);
        Cursor cursor = (Cursor) obj;
        // For every row, column 0's int and column 1's string are recorded with the max-retries
        // reason; null is returned after all rows.
        while (cursor.moveToNext()) {
            eventStore.recordLogEventDropped(cursor.getInt(0), LogEventDropped.Reason.MAX_RETRIES_REACHED, cursor.getString(1));
        }
        return null;
    }

    @Override
    public final Object then(Task task) {
        CountDownLatch latch = (CountDownLatch) this.target;
        // Counts down whether the task succeeded or failed, so a waiting thread is released in
        // both cases.
        latch.countDown();
        return null;
    }

    @Override
    public final void onComplete(Task task) {
        LocationProvider provider = (LocationProvider) this.target;
        Intrinsics.checkNotNullParameter(provider, "this$0");
        Intrinsics.checkNotNullParameter(task, "it");
        // Failed tasks and null results store nothing.
        if (task.isSuccessful() && task.getResult() != null) {
            provider.storeLocation((Location) task.getResult());
        }
    }
}
