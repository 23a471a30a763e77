package app.core2;

import app.ui.BaseFragment;
import app.ui.InviteFragment;

import java.util.Collections;

/**
 * Dispatches on kind. The target must be the type that case casts to.
 */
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
            case 0:
                Database.QueryCallback callback = ((InterceptingDatabase) obj).queryCallback;
                // The empty list is discarded, and onQuery gets no arguments.
                Collections.emptyList();
                callback.onQuery();
                return;
            case 1:
                ((ConfigHolder) obj).config.onQuery();
                return;
            case 2:
                d5.r.b_2 pending = (d5.r.b_2) obj;
                d5.r instance = d5.r.a;
                pending.a();
                return;
            case 3:
                dc.d_2 manager = (dc.d_2) obj;
                dc.c_2 limiter = manager.C;
                // H is read once, so both limiters get the same value.
                boolean theme = manager.H;
                limiter.c.a(theme);
                limiter.d.a(theme);
                return;
            case 4:
                ((BaseFragment) obj).animatedLoadingView.setVisibility(8);
                return;
            // Covers kind 5 and every higher value.
            default:
                InviteFragment.InviteAdapter adapter = (InviteFragment.InviteAdapter) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$0");
                adapter.notifyDataSetChanged();
                return;
        }
    }
}
