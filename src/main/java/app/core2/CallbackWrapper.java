package app.core2;

import android.database.Cursor;
import android.location.Location;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import analytics.AnalyticsHolder;
import breadcrumbs.Breadcrumb;
import breadcrumbs.InactiveSource;
import kotlin.jvm.internal.Intrinsics;
import executors.BackgroundExecutors;
import app.location.LocationProvider;
import metrics.DroppedEvent;
import persistence.EventStore;
import transport.PayloadEncoding;

/**
 * Each method casts target to the type its own interface needs. A wrapper only works through the
 * interface that matches the target it was built with.
 */
public final class CallbackWrapper implements androidx.arch.core.util.Function, persistence.EventStore.DatabaseFunction, breadcrumbs.EventSource, OnCompleteListener, Continuation, channels.Channel.Handler {

    public final int kind;

    public final Object target;


    public CallbackWrapper(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        EventStore eventStore = (EventStore) this.target;
        PayloadEncoding encoding = EventStore.PAYLOAD_ENCODING;
        Objects.requireNonNull(eventStore);
        Cursor cursor = (Cursor) obj;
        // Every row is recorded as dropped for max retries, with column 0 read as an int and
        // column 1 as a string. An empty cursor records nothing.
        while (cursor.moveToNext()) {
            eventStore.recordDroppedEvent(cursor.getInt(0), DroppedEvent.Reason.MAX_RETRIES_REACHED, cursor.getString(1));
        }
        return null;
    }

    @Override
    public final void onEvent(Breadcrumb breadcrumb) {
        AnalyticsHolder analyticsHolder = (AnalyticsHolder) this.target;
        // Locking the holder makes the source check and delivery atomic with respect to other code
        // that locks it.
        synchronized (analyticsHolder) {
            // Events arriving before a real source is attached are kept for later delivery.
            if (analyticsHolder.source instanceof InactiveSource) {
                analyticsHolder.pendingBreadcrumbs.add(breadcrumb);
            }
            analyticsHolder.source.onEvent(breadcrumb);
        }
    }

    @Override
    public final Object then(Task task) {
        CountDownLatch latch = (CountDownLatch) this.target;
        ExecutorService executor = BackgroundExecutors.DEFAULT;
        // Counts down once whatever the outcome; success or failure of the task is not inspected.
        latch.countDown();
        return null;
    }

    @Override
    public final void onComplete(Task task) {
        LocationProvider provider = (LocationProvider) this.target;
        Intrinsics.checkNotNullParameter(provider, "this$0");
        Intrinsics.checkNotNullParameter(task, "it");
        // A failed task or a null result stores nothing.
        if (task.isSuccessful() && task.getResult() != null) {
            provider.storeLocation((Location) task.getResult());
        }
    }
}
