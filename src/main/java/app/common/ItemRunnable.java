package app.common;

import android.view.View;

import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;

import java.util.ArrayList;

import app.ui.BasePagingFragment;

/**
 * List update posted to the main thread; kind 4 takes a deleted item out of a wallet list, kind 5
 * puts a changed item in place of every card with its key, so the cards show its new state.
 */
public final class ItemRunnable implements Runnable {
    public final Object owner;
    public final Object item;
    public final int kind;

    public ItemRunnable(Object owner, Object item, int kind) {
        this.owner = owner;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4: {
                BasePagingFragment fragment = (BasePagingFragment) owner;
                Displayable deleted = (Displayable) item;
                BasePagingFragment.PagingAdapter adapter = fragment.getAdapter();
                // With the view gone there is no list to update.
                if (adapter == null) {
                    return;
                }
                ArrayList<Displayable> items = adapter.getItems();
                // Only the first card with the deleted item's key is removed.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).hasSameKey(deleted)) {
                        items.remove(i);
                        adapter.notifyItemRemoved(i);
                        break;
                    }
                }
                // The last card gone: the empty view replaces the list.
                if (items.isEmpty()) {
                    if (fragment.getRecyclerView() != null) {
                        fragment.getRecyclerView().setVisibility(View.GONE);
                    }
                    if (fragment.getEmptyView() != null) {
                        fragment.getEmptyView().setVisibility(View.VISIBLE);
                    }
                }
                return;
            }
            case 5: {
                BasePagingFragment fragment = (BasePagingFragment) owner;
                Displayable changed = (Displayable) item;
                BasePagingFragment.PagingAdapter adapter = fragment.getAdapter();
                // With the view gone there is no list to update.
                if (adapter == null) {
                    return;
                }
                ArrayList<Displayable> items = adapter.getItems();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).hasSameKey(changed)) {
                        items.set(i, changed);
                        adapter.notifyItemChanged(i);
                    }
                }
                return;
            }
            default:
                return;
        }
    }
}
