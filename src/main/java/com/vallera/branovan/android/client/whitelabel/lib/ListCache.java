package com.vallera.branovan.android.client.whitelabel.lib;

import pk.a_2;
import t.e_2;

/**
 * String-keyed store behind DataStore, holding lists and site settings.
 */
public final class ListCache extends e_2<String, Object> {
    public ListCache() {
        super(2 * 1024 * 1024);
    }

    @Override
    public final void b(final Object inValue) {
        a_2.a.a("Entry removed: " + (String) inValue);
    }
}
