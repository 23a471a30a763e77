/*
 * Runs one deferred action chosen by an integer kind. Kind 2 reports an error to a
 * FetchedAppSettingsCallback, kind 4 hides a fragment's animated loading view, and every other
 * kind tells an InviteAdapter that its data changed. The target must match the type its kind
 * expects, or run() throws ClassCastException.
 */
package app.core2;

import app.ui.BaseFragment;
import app.ui.InviteFragment;

import com.facebook.internal.FetchedAppSettingsManager;

public final class PostRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public PostRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 2:
                FetchedAppSettingsManager.FetchedAppSettingsCallback pending = (FetchedAppSettingsManager.FetchedAppSettingsCallback) obj;
                FetchedAppSettingsManager instance = FetchedAppSettingsManager.INSTANCE;
                pending.onError();
                return;
            case 4:
                ((BaseFragment) obj).animatedLoadingView.setVisibility(8);
                return;
            default:
                InviteFragment.InviteAdapter adapter = (InviteFragment.InviteAdapter) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$0");
                adapter.notifyDataSetChanged();
                return;
        }
    }
}
