package scheduling;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Refreshable;

import scheduling.m_2;

import g6.u_2;

import app.navigation.HomeNavigator;

/**
 * Each interface method casts target and argument differently, so an instance only works for the
 * method it was built for.
 */
public final class DatabaseQueryTask implements h6.b_2.a_2, u_2.a_2, Deferred.DeferredHandler, Refreshable {
    public final Object target;
    public final Object argument;

    public DatabaseQueryTask(Object target, Object argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object apply(Object object) {
        u_2 eventStore = (u_2) target;
        z5.q_2 transportContext = (z5.q_2) argument;
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) object;
        w5.b_2 encoding = u_2.q;
        Long contextId = eventStore.g(sQLiteDatabase, transportContext);

        // Returns FALSE when the context has no stored id. Otherwise the result depends on whether
        // any event row exists, and LIMIT 1 stops at the first one.
        return contextId == null ? Boolean.FALSE : (Boolean) u_2.k(
                eventStore.e()
                        .rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1",
                                new String[]{contextId.toString()}),
                p4.x_2.p);
    }

    @Override
    public final void handle(Provider provider) {
        // Both listeners receive the same provider, target first and then argument.
        Deferred.DeferredHandler listener = (Deferred.DeferredHandler) target;
        Deferred.DeferredHandler listener2 = (Deferred.DeferredHandler) argument;
        listener.handle(provider);
        listener2.handle(provider);
    }

    @Override
    public final void refresh() {
        ((HomeNavigator) target).switchToAppStore((Context) argument);
    }

    @Override
    public final Object execute() {
        m_2 scheduler = (m_2) target;
        Iterable events = (Iterable) argument;
        // argument must be an Iterable of events to pass to scheduler.c.s.
        scheduler.c.s(events);
        return null;
    }
}
