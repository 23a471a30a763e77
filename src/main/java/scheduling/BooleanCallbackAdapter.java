package scheduling;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.vallera.branovan.android.client.whitelabel.lib.utils.PermissionHelper;

/**
 * target must be a Function1 for onResult or an EventStore for execute; calling the other method fails
 * its cast.
 */
public final class BooleanCallbackAdapter implements SynchronizationGuard.CriticalSection<Object>, PermissionHelper.PermissionCallback {
    public final Object target;

    public BooleanCallbackAdapter(Object target) {
        this.target = target;
    }

    @Override
    public final void onResult(boolean bool) {
        kotlin.jvm.functions.Function1 completion = (kotlin.jvm.functions.Function1) target;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(completion, "$completion");
        completion.invoke(bool);
    }

    @Override
    public final Object execute() {
        return ((EventStore) target).cleanUp();
    }

}
