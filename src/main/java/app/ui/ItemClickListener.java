/*
 * Reports a tap on a list-picker row to the dialog's listener, together with the matching filtered
 * item.
 */
package app.ui;

import android.view.View;

import app.ui.ListPickerDialogFragment.ListPickerAdapter;
import app.ui.ListPickerDialogFragment.ListPickerAdapter.ItemViewHolder;
import app.ui.ListPickerDialogFragment.ListPickerItem;
import app.ui.ListPickerDialogFragment.ListPickerListener;
import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener implements View.OnClickListener {
    /**
     * The dialog fragment whose listener receives the selection.
     */
    public final ListPickerDialogFragment adapter;
    public final ListPickerAdapter.ItemViewHolder holder;
    public final ListPickerAdapter owner;

    public ItemClickListener(ListPickerAdapter listPickerAdapter, ItemViewHolder itemViewHolder, ListPickerDialogFragment listPickerDialogFragment) {
        this.owner = listPickerAdapter;
        this.holder = itemViewHolder;
        this.adapter = listPickerDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ListPickerAdapter listPickerAdapter = this.owner;
        ItemViewHolder itemViewHolder = this.holder;
        ListPickerDialogFragment listPickerDialogFragment = this.adapter;
        Intrinsics.checkNotNullParameter(listPickerAdapter, "this$0");
        Intrinsics.checkNotNullParameter(itemViewHolder, "$holder");
        Intrinsics.checkNotNullParameter(listPickerDialogFragment, "this$1");
        // The position is read at click time, so it indexes the current filtered list. getOrNull
        // yields null for an out-of-range index, such as RecyclerView's -1 for an unbound holder,
        // and the click is then dropped.
        ListPickerItem listPickerItem = (ListPickerItem) kotlin.collections.CollectionsKt.getOrNull(listPickerAdapter.filteredItems, itemViewHolder.getAdapterPosition());
        if (!(listPickerItem == null)) {
            ListPickerListener listPickerListener = listPickerDialogFragment.listener;
            // With no listener attached, the selection is discarded.
            if (!(listPickerListener == null)) {
                listPickerListener.onItemSelected(listPickerDialogFragment, listPickerItem);
            }
        }
    }
}
