/*
 * Opens the phone dialer with the site's contact number filled in, and does nothing if the site,
 * its number or the context is null. Any exception thrown while building or starting the intent is
 * caught and logged, so none escapes run().
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vallera.branovan.android.sdk.model.Site;
import timber.log.Timber;

public final class CallSiteRunnable implements Runnable {
    public final Site site;
    public final Context context;

    @Override
    public final void run() {
        try {
            Site site = this.site;
            if (site != null) {
                String number = site.getContactPhone();
                if (number != null) {
                    // Surrounding spaces are dropped: " 123 " becomes "tel:123".
                    number = "tel:" + number.trim();
                    // ACTION_DIAL only shows the number; the user still has to place the call.
                    Intent intent = new Intent("android.intent.action.DIAL");
                    intent.setData(Uri.parse(number));
                    Context context = this.context;
                    if (context != null) {
                        context.startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            Object[] args = new Object[0];
            Timber.e(e, "Exception when starting activity for call", args);
        }

    }

    public CallSiteRunnable(Site site, Context context) {
        super();
        this.site = site;
        this.context = context;
    }
}
