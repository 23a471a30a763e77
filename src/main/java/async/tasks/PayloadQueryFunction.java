/*
 * Subscription source that reads stored payloads. It queries the payloads table on the subscribing
 * thread, either all rows or only the rows whose type is in the requested collection, and reads
 * the cursor into a set. The set is then delivered through a HandlerScheduler on the manager's
 * handler thread, so only delivery moves to that thread.
 */
package async.tasks;

import android.database.Cursor;
import android.os.Looper;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import storage.Payload;
import storage.PayloadQuery;
import storage.PayloadStore;

public final class PayloadQueryFunction implements Function {
    public final DatabaseHolder database;

    public PayloadQueryFunction(final DatabaseHolder database) {
        this.database = database;
    }

    @Override
    public Object apply(final Object input) {
        Observer observer = (Observer)input;

        // The held object is cast to PayloadQuery, which supplies both the manager that owns the
        // store and the type filter.
        PayloadQuery query = (PayloadQuery) this.database;
        PayloadStore store = query.manager.store;
        Collection types = query.types;
        Objects.requireNonNull(store);
        Cursor cursor = null;
        Set<Payload> set;
        try {
            // A null types collection means no filter: every row is read.
            if (types == null) {
                cursor = store.query("payloads", null, null);
            } else {
                // One "?" placeholder per requested type
                StringBuilder placeholders = new StringBuilder();
                int size = types.size();
                int i = 0;
                // Builds one placeholder per type, comma-separated; e.g. three types give "?, ?,
                // ?" and one type gives "?".
                while (i < size) {
                    placeholders.append("?");
                    if (++i != size) {
                        placeholders.append(", ");
                    }
                }
                // Types are bound as query arguments rather than pasted into the SQL; each must be
                // a String, or toArray throws ArrayStoreException.
                cursor = store.query("payloads", "type IN ( " + placeholders.toString() + " )",
                        (String[]) types.toArray(new String[0]));
            }
            // A null cursor yields an empty set instead of an error.
            if (cursor == null) {
                set = Collections.emptySet();
            } else {
                set = store.readPayloads(cursor);
            }
        } finally {
            // Closes the cursor even when reading throws, before the exception propagates.
            if (cursor != null) {
                cursor.close();
            }
        }
        Observable observable = Observable.just(set);

        Looper looper = query.manager.handlerThread.getLooper();
        HandlerScheduler scheduler = new HandlerScheduler(looper);
        // Delivery is posted to the handler thread's Looper; disposing the returned group before
        // the post runs cancels delivery.
        return (Disposable) new ScheduleFunction(observable, scheduler).apply(observer);
    }
}
