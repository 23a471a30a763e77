/*
 * Implements OpeningHour by reading strings from a Bundle on each call: the day from "d.day", the
 * start from "d.open" and the end from "d.close". A missing key gives null.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.os.Bundle;

import com.vallera.branovan.android.sdk.model.OpeningHour;

public final class OpeningHourBundle implements OpeningHour {
    public final Bundle bundle;

    @Override
    public final String getDay() {
        return this.bundle.getString("d.day");
    }

    @Override
    public final String getEndTime() {
        return this.bundle.getString("d.close");
    }

    @Override
    public final String getStartTime() {
        return this.bundle.getString("d.open");
    }

    public OpeningHourBundle(Bundle bundle) {
        super();
        this.bundle = bundle;
    }
}
