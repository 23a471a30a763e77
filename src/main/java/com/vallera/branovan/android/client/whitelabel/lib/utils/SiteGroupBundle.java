/*
 * Implements SiteGroup over a Bundle, returning the string under "sg.key" on each call, or null
 * when that key is missing.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.os.Bundle;

import com.vallera.branovan.android.sdk.model.SiteGroup;

public final class SiteGroupBundle implements SiteGroup {
    public final Bundle bundle;

    @Override
    public final String getSiteGroupKey() {
        return this.bundle.getString("sg.key");
    }

    public SiteGroupBundle(Bundle bundle) {
        super();
        this.bundle = bundle;
    }
}
