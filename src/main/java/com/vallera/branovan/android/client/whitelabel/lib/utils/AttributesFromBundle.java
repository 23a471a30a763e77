package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.os.Bundle;

import com.vallera.branovan.android.sdk.model.Attributes;

/**
 * Read-only view over an at.* bundle. Each getter reads the bundle when called, so a missing key
 * returns null and later changes to the bundle show through.
 */
public final class AttributesFromBundle implements Attributes {

    private final Bundle bundle;

    /**
     * Creates a new {@link com.vallera.branovan.android.client.whitelabel.lib.utils.AttributesFromBundle} instance. Given a {@link Bundle} instance will wrap
     * around that, so may access it at any time to obtain the necessary data.
     * @param bundle the bundle to take date from
     */
    public AttributesFromBundle(final Bundle bundle) {
      this.bundle = bundle;
    }

    @Override public String getWebsiteURL() {
      return bundle.getString("at.website");
    }

    @Override public String getBookingURL() {
      return bundle.getString("at.booking");
    }

    @Override public String getTakeawayURL() {
      return bundle.getString("at.takeaway");
    }

    @Override public String getEventsURL() {
      return bundle.getString("at.events");
    }

    @Override public String getImage360URL() {
      return bundle.getString("at.image360");
    }
  }
