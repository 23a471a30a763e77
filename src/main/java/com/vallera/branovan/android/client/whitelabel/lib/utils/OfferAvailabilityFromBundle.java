package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.os.Bundle;

import com.vallera.branovan.android.sdk.model.OfferAvailability;

/**
 * Read-only view over an oa.* bundle. The day is stored under oa.key, and each getter reads the
 * bundle when called.
 */
public final class OfferAvailabilityFromBundle implements OfferAvailability {

    private final Bundle bundle;

    /**
     * Creates a new {@link com.vallera.branovan.android.client.whitelabel.lib.utils.OfferAvailabilityFromBundle} instance. Given a {@link Bundle} instance will wrap
     * around that, so may access it at any time to obtain the necessary data.
     * @param bundle the bundle to take date from
     */
    public OfferAvailabilityFromBundle(final Bundle bundle) {
      this.bundle = bundle;
    }

    @Override public String getDay() {
      return bundle.getString("oa.key");
    }

    @Override public String getEndTime() {
      return bundle.getString("oa.endtime");
    }

    @Override public String getStartTime() {
      return bundle.getString("oa.starttime");
    }

  }
