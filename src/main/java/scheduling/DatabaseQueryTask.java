/*
 * Holds two objects, target and argument, whose types depend on the interface method called: apply
 * treats them as an SQLiteEventStore and a TransportContext, handle as two DeferredHandlers,
 * refresh as a HomeNavigator and a Context, and execute as an EventStore and an Iterable of
 * events. Calling a method whose fields hold other types fails with ClassCastException at its
 * casts.
 */
package scheduling;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Refreshable;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

import app.navigation.HomeNavigator;

public final class DatabaseQueryTask implements com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection, SQLiteEventStore.Function, Deferred.DeferredHandler, Refreshable {
    public final Object target;
    public final Object argument;

    public DatabaseQueryTask(Object target, Object argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object apply(Object object) {
        SQLiteEventStore eventStore = (SQLiteEventStore) target;
        com.google.android.datatransport.runtime.TransportContext transportContext = (com.google.android.datatransport.runtime.TransportContext) argument;
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) object;
        com.google.android.datatransport.Encoding encoding = SQLiteEventStore.PROTOBUF_ENCODING;
        // A context with no stored id yields FALSE without running the query.
        Long contextId = eventStore.getTransportContextId(sQLiteDatabase, transportContext);

        // Otherwise checks whether any event row has that context id; LIMIT 1 stops at the first
        // match, and tryWithCursor applies p4.x_2.p to the cursor, whose result is cast to
        // Boolean.
        return contextId == null ? Boolean.FALSE : (Boolean) SQLiteEventStore.tryWithCursor(
                eventStore.getDb()
                        .rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1",
                                new String[]{contextId.toString()}),
                p4.x_2.p);
    }

    @Override
    public final void handle(Provider provider) {
        Deferred.DeferredHandler listener = (Deferred.DeferredHandler) target;
        Deferred.DeferredHandler listener2 = (Deferred.DeferredHandler) argument;
        // Both handlers get the same provider, target first; if the first one throws, the second
        // is never called.
        listener.handle(provider);
        listener2.handle(provider);
    }

    @Override
    public final void refresh() {
        ((HomeNavigator) target).switchToAppStore((Context) argument);
    }

    @Override
    public final Object execute() {
        EventStore eventStore = (EventStore) target;
        Iterable events = (Iterable) argument;
        // argument must be an Iterable of events to pass to eventStore.recordSuccess.
        eventStore.recordSuccess(events);
        // Always returns null; only the side effect on the store matters.
        return null;
    }
}
