/*
 * Runs one deferred action chosen by an integer kind. The constructor stores a target and the
 * kind, and run() casts the target to the type that kind expects and acts on it. Kind 2 and any
 * unlisted kind fall to the default branch, so each kind must be paired with a matching target or
 * the cast throws ClassCastException.
 */
package app.core2;

import android.view.View;

import com.facebook.internal.FetchedAppGateKeepersManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.ui.BaseFragment;
import app.ui.InviteFragment;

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
            case 1:
                FetchedAppGateKeepersManager.Callback loadCallback = (FetchedAppGateKeepersManager.Callback) obj;
                FetchedAppGateKeepersManager instance = FetchedAppGateKeepersManager.INSTANCE;
                loadCallback.onCompleted();
                return;
            case 3:
                View view = ((BaseFragment) obj).loadingSpinner;
                // A null spinner is skipped; 8 is View.GONE.
                if (view != null) {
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
