/*
 * Runnable that enables or disables a fragment's SwipeRefreshLayout when it is run, using the flag
 * captured at construction.
 */
package app.ui;

public final class EnableButtonTask implements Runnable {
    public final BaseFragment fragment;
    public final boolean enabled;

    public EnableButtonTask(BaseFragment baseFragment, boolean z) {
        this.fragment = baseFragment;
        this.enabled = z;
    }

    @Override
    public final void run() {
        BaseFragment fragment = this.fragment;
        boolean enabled = this.enabled;
        // When the fragment has no layout set, the task does nothing.
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout = fragment.swipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enabled);
        }
    }
}
