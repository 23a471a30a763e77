/*
 * Runs one deferred action selected by kind on a single payload object: either flushing queued app
 * events or a UI step on an activity or fragment. Each kind casts payload to a different type.
 * Kind 1, like any value without its own case, reaches the default branch, which scrolls a list
 * fragment's main content to the top.
 */
package app.tasks;

import app.ui.BaseFragment;
import app.ui.BaseListFragment;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.MembershipCardActivity;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.FlushReason;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import kotlin.jvm.internal.Intrinsics;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object payload;

    public DispatchTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                FlushReason reason = (FlushReason) payload;
                // The flush is skipped while AppEventQueue is flagged as crashing, and throwables
                // are handed to CrashShieldHandler.
                if (!CrashShieldHandler.isObjectCrashing(AppEventQueue.class)) {
                    try {
                        Intrinsics.checkNotNullParameter(reason, "$reason");
                        AppEventQueue.flushAndWait(reason);
                    } catch (Throwable e) {
                        CrashShieldHandler.handleThrowable(e, AppEventQueue.class);
                    }
                }
                break;
            // Kind 1 called the private lambda body of a library compiled in (the served library
            // runs its own); nothing here builds it.
            case 2:
                ((MembershipCardActivity) payload).progressBar.setVisibility(8);
                break;
            case 3:
                ((BaseFragment) payload).animatedLoadingView.setVisibility(0);
                break;
            default:
                ((BaseListFragment) payload).getMainContent().scrollTo(0, 0);
                break;
        }
    }
}
