/*
 * Implements Tag over a Bundle, reading the name from "t.name" and the key from "t.key" on each
 * call; a missing key gives null.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.os.Bundle;

import com.vallera.branovan.android.sdk.model.Tag;

public final class TagBundle implements Tag {
    public final Bundle bundle;

    @Override
    public final String getName() {
        return this.bundle.getString("t.name");
    }

    @Override
    public final String getTagKey() {
        return this.bundle.getString("t.key");
    }

    public TagBundle(Bundle bundle) {
        super();
        this.bundle = bundle;
    }
}
