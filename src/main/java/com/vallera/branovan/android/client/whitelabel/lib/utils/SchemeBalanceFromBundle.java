package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.os.Bundle;

import com.vallera.branovan.android.sdk.model.LoyaltySchemeBalance;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeBalanceStampCollection;

import java.util.List;

/**
 * Stamp collections are decoded once by the caller and kept as given. The other fields are read
 * from the bundle on each call. An absent points total reads as 0.
 */
public final class SchemeBalanceFromBundle implements LoyaltySchemeBalance {

    private final Bundle bundle;
    private final List<LoyaltySchemeBalanceStampCollection> collections;


    /**
     * Creates a new {@link com.vallera.branovan.android.client.whitelabel.lib.utils.SchemeBalanceFromBundle} instance. Given a {@link Bundle} instance will wrap
     * around that, so may access it at any time to obtain the necessary data.
     * @param bundle the bundle to take date from
     */
    public SchemeBalanceFromBundle(final Bundle bundle,
                                   final List<LoyaltySchemeBalanceStampCollection> collections) {
      this.bundle = bundle;
      this.collections = collections;
    }

    @Override public String getPassbookUrl() {
      return bundle.getString("lb.passbookUrl");
    }

    @Override public int getPointsTotal() {
      return bundle.getInt("lb.pointsTotal");
    }

    @Override public List<LoyaltySchemeBalanceStampCollection> getStampCollection() {
      return collections;
    }

    @Override public String getTransactionId() {
      return bundle.getString("lb.transactionId");
    }
  }
