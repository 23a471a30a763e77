/*
 * Opens a list picker for one registration field. On click it turns the SelectList values into
 * picker items and optionally puts a "none" entry first. It then registers a
 * DateFieldSelectionListener under the field label in the fragment's resultHandlers. Finally it
 * shows a ListPickerDialogFragment targeted at the fragment, but only when the fragment has an
 * activity.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import forms.SelectList;
import app.core.ConfigEnumMapper;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

import java.util.ArrayList;
import java.util.Objects;

public final class ListDialogClickListener implements View.OnClickListener {
    public ListDialogClickListener(RegisterFragment fragment, SelectList items, String text, boolean allowNone, TextView textView) {
        this.owner = fragment;
        this.items = items;
        this.text = text;
        this.allowNone = allowNone;
        this.targetView = textView;
    }

    public final RegisterFragment owner;
    public final SelectList items;
    /**
     * The field label, used both as the dialog label and as the key for the result handler.
     */
    public final String text;
    public final boolean allowNone;
    public final TextView targetView;

    @Override
    public final void onClick(View view) {
        RegisterFragment owner = this.owner;
        SelectList items = this.items;
        String text = this.text;
        boolean allowNone = this.allowNone;
        TextView targetView = this.targetView;
        boolean restoreState = RegisterFragment.restoreState;
        Objects.requireNonNull(owner);
        Bundle bundle = new Bundle();
        ArrayList arrayList = new ArrayList<>();
        arrayList.addAll(EmptyList.INSTANCE);
        bundle.putInt("items_before_editor", 12);
        bundle.putString("dialog_type", ConfigEnumMapper.typeName(1));
        ListPickerDialogFragment.ListPickerItemFactory listPickerItemFactory = ListPickerDialogFragment.ListPickerItemFactory;
        Iterable strList = items.values;
        Objects.requireNonNull(listPickerItemFactory);
        // Presized to the values' size when they form a Collection, and to 10 otherwise.
        ArrayList itemList = new ArrayList(CollectionsKt.collectionSizeOrDefault(strList, 10));
        for (String str : (Iterable<String>) strList) {
            // Each value is both the label and the value of its item. For values ["A", "B"] with
            // allowNone true, the final list is [none, A, B].
            itemList.add(new ListPickerDialogFragment.StringListItem(str, str, null, null, null));
        }
        arrayList.addAll(itemList);
        bundle.putString("dialog_title", owner.getStringResource(R.string.EE_REGISTER_SELECT_ITEM));
        bundle.putString("dialog_action_primary", owner.getStringResource(R.string.EE_DIALOG_CLOSE));
        bundle.putString("dialog_label", text);
        // Only when allowNone is true is a "none" entry with a null value inserted at index 0,
        // ahead of every option.
        if (allowNone) {
            ListPickerDialogFragment.ListPickerItemFactory listPickerItemFactory2 = ListPickerDialogFragment.ListPickerItemFactory;
            String stringResource = owner.getStringResource(R.string.EE_REGISTER_NONE);
            Objects.requireNonNull(listPickerItemFactory2);
            arrayList.add(0, new ListPickerDialogFragment.StringListItem(stringResource, null, null, null, null));
        }
        // The handler is registered before the dialog is shown, even when no activity is available
        // to show it. A later click on the same label puts a new handler under the same key.
        owner.resultHandlers.put(text, new DateFieldSelectionListener(owner, targetView));
        ListPickerDialogFragment listPickerDialogFragment = new ListPickerDialogFragment();
        listPickerDialogFragment.setCancelable(true);
        // Makes the register fragment the picker's target fragment, with request code 0.
        listPickerDialogFragment.setTargetFragment(owner, 0);
        // The item list and the arguments are each copied into new containers before they are
        // handed to the picker.
        bundle.putParcelableArrayList("list_contents", new ArrayList(arrayList));
        listPickerDialogFragment.setArguments(new Bundle(bundle));
        WhiteLabelMainActivity activity = (WhiteLabelMainActivity) owner.activity;
        if (activity != null) {
            listPickerDialogFragment.show(activity.getSupportFragmentManager(), "DialogListFragment");
        }
    }
}
