/*
 * Holds two objects, target and argument, cast differently for each interface method: apply uses a
 * SQL string and an argument array, onSitesLoaded an application and a CountDownLatch, refresh a
 * HomeNavigator and a RegisterFragment, and execute an EventStore and a TransportContext. Fields
 * of other types make the matching method throw ClassCastException.
 */
package scheduling;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.geofence.GeoFenceBootReceiver;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Refreshable;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import app.navigation.HomeNavigator;

import app.ui.RegisterFragment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import timber.log.Timber;

public final class MultiCallback implements SynchronizationGuard.CriticalSection<Object>, WhiteLabelApplication.SitesCallback,
        androidx.arch.core.util.Function, Refreshable {
    public final Object target;
    public final Object argument;

    public MultiCallback(Object target, Object argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public Object apply(Object obj) {
        String statement = (String) target;
        Object[] arguments = (Object[]) argument;
        ((androidx.sqlite.db.SupportSQLiteDatabase) obj).execSQL(statement, arguments);
        return null;
    }

    @Override
    public void onSitesLoaded(List list) {
        WhiteLabelApplication app = (WhiteLabelApplication) target;
        CountDownLatch latch = (CountDownLatch) argument;
        int i = GeoFenceBootReceiver.DEFAULT_FLAGS;
        // Both checks throw if app or latch is null, before monitoring starts.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(app, "$app");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(latch, "$latch");
        Timber.d("Starting region monitoring");
        app.startRegionMonitoring(list);
        // The latch counts down only after startRegionMonitoring returns normally, so a thread
        // waiting on it stays blocked if that call throws.
        latch.countDown();
    }

    @Override
    public void refresh() {
        ((HomeNavigator) target).switchToFragmentReplace((RegisterFragment) argument);
    }

    @Override
    public Object execute() {
        EventStore eventStore = (EventStore) target;
        TransportContext transportContext = (TransportContext) argument;

        // Returns the loadBatch result for the context unchanged.
        return eventStore.loadBatch(transportContext);
    }
}
