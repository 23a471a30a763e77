package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.os.Bundle;

import com.vallera.branovan.android.sdk.model.RewardEvent;
import com.vallera.branovan.android.sdk.model.RewardEventType;
import com.vallera.branovan.android.sdk.model.RewardOffer;
import timber.log.Timber;

/**
 * Read-only view over an rwde.* bundle. The nested reward offer is rebuilt on every call, and a
 * missing one gives null.
 */
public final class RewardEventFromBundle implements RewardEvent {

    private final Bundle bundle;

    /**
     * Creates a new {@link RewardEventFromBundle} instance. Given a {@link Bundle} instance will wrap
     * around that, so may access it at any time to obtain the necessary data.
     * @param bundle the bundle to take date from
     */
    public RewardEventFromBundle(final Bundle bundle) {
      this.bundle = bundle;
    }

    @Override public String getMessage() {
      return bundle.getString("rwde.message");
    }

    @Override public String getName() {
      return bundle.getString("rwde.name");
    }

    @Override public RewardOffer getRewardOffer() {
      return new DisplayableBundler.RewardOfferBundle(bundle.getBundle("rwde.rewardOffer")).value;
    }

    @Override public String getRewardEventKey() {
      return bundle.getString("rwde.rewardEventKey");
    }

    @Override public String getScreen() {
      return bundle.getString("rwde.screen");
    }

    @Override public RewardEventType getType() {
      final String TYPE = "rwde.type";

      String typeString = bundle.getString(TYPE);

      RewardEventType type = null;

      // valueOf throws for an absent (null) name and for an unknown one. Both cases are caught and
      // logged here, and null is returned.
      try {
        type = RewardEventType.valueOf(typeString);
      } catch (Exception exception) {
        Timber.e(exception, "Could not unbundle reward event type");
      }

      return type;
    }
  }
