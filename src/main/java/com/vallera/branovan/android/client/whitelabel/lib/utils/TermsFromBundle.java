package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.os.Bundle;

import com.vallera.branovan.android.sdk.model.TermsAndConditions;

/**
 * Read-only view over a tc.* bundle. The key itself is stored under tc.tc, and each getter reads
 * the bundle when called.
 */
public final class TermsFromBundle implements TermsAndConditions {

    private final Bundle bundle;

    /**
     * Creates a new {@link com.vallera.branovan.android.client.whitelabel.lib.utils.TermsFromBundle} instance. Given a {@link Bundle} instance will wrap
     * around that, so may access it at any time to obtain the necessary data.
     * @param bundle the bundle to take date from
     */
    public TermsFromBundle(final Bundle bundle) {
      this.bundle = bundle;
    }

    @Override public String getAccountKey() {
      return bundle.getString("tc.account");
    }

    @Override public String getDetails() {
      return bundle.getString("tc.details");
    }

    @Override public String getName() {
      return bundle.getString("tc.name");
    }

    @Override public String getTermsAndConditionsKey() {
      return bundle.getString("tc.tc");
    }

  }
