package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.os.Bundle;

import com.vallera.branovan.android.sdk.model.Address;

/**
 * Read-only view over an address bundle written with a.* keys. Each getter reads the bundle when
 * called, so later changes to the bundle show through. Absent coordinates read as 0.0.
 */
public final class AddressFromBundle implements Address {

    private final Bundle bundle;

    /**
     * Creates a new {@link com.vallera.branovan.android.client.whitelabel.lib.utils.AddressFromBundle} instance. Given a {@link Bundle} instance will wrap
     * around that, so may access it at any time to obtain the necessary data.
     * @param bundle the bundle to take date from
     */
    public AddressFromBundle(final Bundle bundle) {
      this.bundle = bundle;
    }

    @Override public String getAddressLineOne() {
      return bundle.getString("a.l1");
    }

    @Override public String getAddressLineTwo() {
      return bundle.getString("a.l2");
    }

    @Override public String getCity() {
      return bundle.getString("a.city");
    }

    @Override public double getLatitude() {
      return bundle.getDouble("a.lat");
    }

    @Override public double getLongitude() {
      return bundle.getDouble("a.lon");
    }

    @Override public String getPostCode() {
      return bundle.getString("a.postCode");
    }

  }
