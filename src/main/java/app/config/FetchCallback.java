/*
 * One callback type serves two roles, with kind choosing the branch and instance and module
 * holding the two captured values. As a Task Continuation it writes the outcome of a Remote Config
 * fetch into the handler's metadata store and passes the same task on. As a Refreshable it either
 * runs the home navigator's app-store action with a Context or asks the app's location settings
 * for updates, reporting to a Kotlin completion function. Each branch casts the captured values
 * without checking, so kind must be paired with values of the matching types.
 */
package app.config;

import android.content.Context;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.vallera.branovan.android.client.whitelabel.lib.utils.LocationPermissionHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Refreshable;

import java.util.Date;
import java.util.Objects;

import app.navigation.HomeNavigator;
import g6.CompletionListener;
import kotlin.jvm.internal.Intrinsics;

public final class FetchCallback implements Continuation, Refreshable {
    /**
     * In refresh(), 1 runs the navigator action and any other value runs the location request;
     * then() has a single branch and ignores it.
     */
    public final int kind;
    public final Object instance;
    public final Object module;

    public FetchCallback(Object obj, Object obj2, int i) {
        this.kind = i;
        this.instance = obj;
        this.module = obj2;
    }

    @Override
    public final Object then(Task task) {
        int i = this.kind;
        Object obj = this.module;
        Object obj2 = this.instance;
        switch (i) {
            default:
                // Every kind lands here, so a Continuation must be built with the result handler
                // as instance and the fetch Date as module, or these casts throw
                // ClassCastException.
                com.google.firebase.remoteconfig.internal.a_2 fetchResultHandler = (com.google.firebase.remoteconfig.internal.a_2) obj2;
                Date date = (Date) obj;
                Objects.requireNonNull(fetchResultHandler);
                // On success, status -1 and the Date's time in milliseconds go into one edit,
                // written while synchronized on the store's b field.
                if (task.isSuccessful()) {
                    com.google.firebase.remoteconfig.internal.b_2 configMetadataStore = fetchResultHandler.g;
                    synchronized (configMetadataStore.b) {
                        configMetadataStore.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
                    }
                } else {
                    Exception exception = task.getException();
                    // A failed task with no exception writes nothing, so the previously stored
                    // status stays in place.
                    if (!(exception == null)) {
                        // Exceptions of type FirebaseRemoteConfigFetchThrottledException record status 2;
                        // any other exception records 1.
                        if (exception instanceof FirebaseRemoteConfigFetchThrottledException) {
                            com.google.firebase.remoteconfig.internal.b_2 configMetadataStore2 = fetchResultHandler.g;
                            synchronized (configMetadataStore2.b) {
                                configMetadataStore2.a.edit().putInt("last_fetch_status", 2).apply();
                            }
                        } else {
                            com.google.firebase.remoteconfig.internal.b_2 configMetadataStore3 = fetchResultHandler.g;
                            synchronized (configMetadataStore3.b) {
                                configMetadataStore3.a.edit().putInt("last_fetch_status", 1).apply();
                            }
                        }
                    }
                }
                // Returns the incoming task itself, so the next step of the chain sees the
                // original fetch result or failure unchanged.
                return task;
        }
    }

    @Override // com.vallera.branovan.android.client.whitelabel.lib.utils.Refreshable
    public final void refresh() {
        int i = this.kind;
        Object obj = this.module;
        Object obj2 = this.instance;
        switch (i) {
            case 1:
                HomeNavigator.runAppStoreAvailableAction((HomeNavigator) obj2, (Context) obj);
                return;
            default:
                LocationPermissionHelper locationPermissionHelper = (LocationPermissionHelper) obj2;
                kotlin.jvm.functions.Function1 completion = (kotlin.jvm.functions.Function1) obj;
                Intrinsics.checkNotNullParameter(locationPermissionHelper, "this$0");
                Intrinsics.checkNotNullParameter(completion, "$completion");
                // The completion function is wrapped in a CompletionListener and handed, with the
                // helper's activity, to the application's location settings.
                locationPermissionHelper.application.locationSettings.requestUpdates(locationPermissionHelper.activity, new CompletionListener(completion));
                return;
        }
    }
}
