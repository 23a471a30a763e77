package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.DialogInterface;
import android.view.View;

/**
 * Makes a dialog button act as a click on the given view. The dialog and the button index are
 * ignored.
 */
public final class ViewClickListener implements DialogInterface.OnClickListener {

    public final View view;

    /** constructor.
     * @param view The view that should have its click method invoked.
     */
    public ViewClickListener(View view) {
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        view.performClick();
    }

}
