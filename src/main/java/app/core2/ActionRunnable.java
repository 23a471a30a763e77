package app.core2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.ui.BaseFragment;
import app.ui.InviteFragment;

import java.util.Arrays;

/**
 * One Runnable type for several actions. The target's type must match kind, or the cast throws.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActionRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                InvalidationTracker tracker = (InvalidationTracker) obj;
                // The lock order is tracker first, then tableTracker.
                synchronized (tracker) {
                    tracker.initialized = false;
                    InvalidationTracker.ObservedTableTracker tableTracker = tracker.observedTableTracker;
                    synchronized (tableTracker) {
                        // All trigger states are cleared and needsSync is set inside both locks,
                        // so no holder of the tableTracker lock sees one change without the other.
                        Arrays.fill(tableTracker.triggerStates, false);
                        tableTracker.needsSync = true;
                    }
                }
                return;
            case 1:
                d5.o_2.a_2 loadCallback = (d5.o_2.a_2) obj;
                d5.o_2 instance = d5.o_2.a;
                loadCallback.a();
                return;
            case 2:
                mb.d_2 installations = (mb.d_2) obj;
                Object lock = mb.d_2.m;
                installations.b(false);
                return;
            case 3:
                View view = ((BaseFragment) obj).loadingSpinner;
                if (view != null) {
                    // 8 is View.GONE. A missing spinner is skipped.
                    view.setVisibility(8);
                    return;
                }
                return;
            case 4:
                InviteFragment.InviteAdapter adapter = (InviteFragment.InviteAdapter) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$0");
                adapter.notifyDataSetChanged();
                return;
            default:
                ((BottomSheetBehavior) obj).setState(4);
                return;
        }
    }
}
