/*
 * Moves the detail pager to a fixed position when run, without a smooth scroll animation because
 * of the false argument.
 */
package app.ui;

public final class TabSelectRunnable implements Runnable {
    public final DetailPagerFragment fragment;
    public final int position;

    @Override
    public final void run() {
        DetailPagerFragment pagerFragment = fragment;
        int index = position;
        pagerFragment.viewPager.setCurrentItem (index, false);
    }

    public TabSelectRunnable(DetailPagerFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }
}
