/*
 * Runnable that calls the browse tab fragment's onResume directly whenever the task is run.
 */
package app.ui;

public final class ResumeTask implements Runnable {
    public final BrowseTabFragment fragment;

    public ResumeTask(BrowseTabFragment browseTabFragment) {
        this.fragment = browseTabFragment;
    }

    @Override
    public final void run() {
        this.fragment.onResume();
    }
}
