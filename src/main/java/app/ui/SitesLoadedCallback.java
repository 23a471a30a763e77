/*
 * Builds and shows the site picker once sites have loaded. It hides the fragment's progress, turns
 * the sites into list items and can put a "none" entry first. It registers a
 * SiteSelectionDialogListener under "site" in the fragment's resultHandlers. It then shows a
 * cancelable ListPickerDialogFragment targeted at the fragment, with title, close label, type and
 * items carried in its arguments bundle.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;

import app.core.ConfigEnumMapper;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

import java.util.ArrayList;
import java.util.List;

public final class SitesLoadedCallback implements WhiteLabelApplication.SitesCallback {
    public final RegisterFragment fragment;
    public final WhiteLabelApplication app;
    public final boolean allowNone;
    public final WhiteLabelMainActivity activity;
    @Override
    public void onSitesLoaded(List sites) {
        RegisterFragment fragment = this.fragment;
        WhiteLabelApplication app = this.app;
        boolean allowNone = this.allowNone;
        WhiteLabelMainActivity activity = this.activity;

        fragment.hideProgress();

        Bundle bundle = new Bundle();

        ArrayList listOptions = new ArrayList<>();
        // Starts from an empty list, so the options are only the created site items plus the
        // optional "none" entry.
        listOptions.addAll(kotlin.collections.CollectionsKt.emptyList());

        bundle.putInt("items_before_editor", 12);
        bundle.putString("dialog_type", ConfigEnumMapper.typeName(2));
        final ListPickerDialogFragment.ListPickerItemFactory companion =
                ListPickerDialogFragment.ListPickerItemFactory;
        listOptions.addAll(
                companion.createItems(
                        app, sites));
        String next = fragment.getStringResource(R.string.EE_REGISTER_SELECT_ITEM);
        bundle.putString("dialog_title", next);

        next = fragment.getStringResource(R.string.EE_DIALOG_CLOSE);
        bundle.putString("dialog_action_primary", next);

        bundle.putString("dialog_label", "site");

        // The "none" entry has a null key, which SiteSelectionDialogListener treats as clearing
        // the site; inserting at index 0 puts it first, so three sites with allowNone give four
        // items with "none" on top.
        if (allowNone) {
            final ListPickerDialogFragment.StringListItem item =
                    new ListPickerDialogFragment.StringListItem(
                            fragment.getStringResource(R.string.EE_REGISTER_NONE),
                            null, null, null, null);
            listOptions.add(0, item);
        }

        // The key matches the "site" dialog label set above, and the close action in
        // SiteSelectionDialogListener removes this entry again.
        fragment.resultHandlers.put("site", new SiteSelectionDialogListener(fragment));

        final ListPickerDialogFragment listPickerDialogFragment = new ListPickerDialogFragment();

        listPickerDialogFragment.setCancelable(true);
        listPickerDialogFragment.setTargetFragment(fragment, 0);
        bundle.putParcelableArrayList("list_contents",
                new ArrayList<>(listOptions));
        listPickerDialogFragment.setArguments(new Bundle(bundle));
        listPickerDialogFragment.show(activity.getSupportFragmentManager(), ListPickerDialogFragment.class
                .getSimpleName());
    }

    public SitesLoadedCallback(RegisterFragment fragment, WhiteLabelApplication app, boolean allowNone, WhiteLabelMainActivity activity) {
        this.fragment = fragment;
        this.app = app;
        this.allowNone = allowNone;
        this.activity = activity;
    }
}
