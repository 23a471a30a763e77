package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Hands the window insets the detail pager receives to every page it holds. Otherwise the first
 * page that consumes them would leave none for the pages beside it.
 */
public final class PageInsetsListener implements OnApplyWindowInsetsListener {
    public final DetailPagerFragment fragment;

    public PageInsetsListener(DetailPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        WindowInsetsCompat applied = ViewCompat.onApplyWindowInsets(view, insets);
        // The pager's own padding used them up, or its view is gone: nothing is passed on.
        if (applied.isConsumed() || fragment.viewPager == null) {
            return applied;
        }
        // ViewPager2 holds its pages in one RecyclerView child.
        ViewGroup pages = (ViewGroup) fragment.viewPager.getChildAt(0);
        boolean consumed = false;
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Each page gets its own copy, so one page consuming them does not affect the next.
            WindowInsetsCompat result = ViewCompat.dispatchApplyWindowInsets(pages.getChildAt(i), new WindowInsetsCompat(applied));
            if (result.isConsumed()) {
                consumed = true;
            }
        }
        return consumed ? applied.consumeSystemWindowInsets() : applied;
    }
}
