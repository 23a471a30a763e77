package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.os.Bundle;

import com.vallera.branovan.android.sdk.model.RewardOffer;

/**
 * Read-only view over an rof.* bundle. Each getter reads the bundle when called, so a missing key
 * returns null.
 */
public final class RewardOfferFromBundle implements RewardOffer {

    private final Bundle bundle;

    /**
     * Creates a new {@link com.vallera.branovan.android.client.whitelabel.lib.utils.RewardOfferFromBundle} instance. Given a {@link Bundle} instance will wrap
     * around that, so may access it at any time to obtain the necessary data.
     * @param bundle the bundle to take date from
     */
    public RewardOfferFromBundle(final Bundle bundle) {
      this.bundle = bundle;
    }

    @Override public String getName() {
      return bundle.getString("rof.name");
    }

    @Override public String getRewardOfferKey() {
      return bundle.getString("rof.rewardOfferKey");
    }

    @Override public String getStampImageUrl() {
      return bundle.getString("rof.stampImageUrl");
    }
  }
