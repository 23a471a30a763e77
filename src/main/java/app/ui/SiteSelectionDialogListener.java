/*
 * Handles the site list picker for a RegisterFragment. A chosen option sets the fragment's site
 * and the null-key option clears it. The close action drops the "site" result handler. Dismissal
 * restores the full window when the theme asks for it.
 */
package app.ui;

import android.content.DialogInterface;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.sdk.model.Site;

public final class SiteSelectionDialogListener extends ListPickerDialogFragment.NoOpListPickerListener {
    public final RegisterFragment fragment;
    public SiteSelectionDialogListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(ListPickerDialogFragment dialog,
                               ListPickerDialogFragment.ListPickerItem option) {
        dialog.dismiss();

        // A null key marks the "none" entry, so the site is cleared.
        if (option.getKey() == null) {
            RegisterFragment.setSite(fragment,null);

        } else {
            WhiteLabelApplication app = fragment.getWhiteLabelApplication();
            if (app != null) {
                // Sites are matched by key against the configured list and the first match wins;
                // with no match or no application, the site stays unchanged.
                for (Site s : app.config.getSites()) {
                    if (s.getSiteKey().equals(option.getKey())) {
                        RegisterFragment.setSite(fragment, s);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DisplayAttributes themeHolder = fragment.themeHolder;
        // Full-window mode is restored after the dialog closes only when the display attributes
        // ask for full screen.
        if (themeHolder != null && themeHolder.isFullScreen()) {
            UiUtils.enableFullWindow(((WhiteLabelMainActivity) fragment.activity));
        }
    }

    @Override
    public void onPrimaryAction(ListPickerDialogFragment dialog) {
        dialog.dismiss();
        fragment.resultHandlers.remove("site");
    }
}
