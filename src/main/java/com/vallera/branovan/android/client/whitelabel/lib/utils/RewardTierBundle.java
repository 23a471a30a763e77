/*
 * Implements RewardTier over a Bundle whose entries use "rwt." keys, reading each value on every
 * call instead of caching it. Reward events live in nested bundles, and each is turned into a
 * RewardEvent through DisplayableBundler.RewardEventBundle.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.os.Bundle;

import com.vallera.branovan.android.sdk.model.RewardEvent;
import com.vallera.branovan.android.sdk.model.RewardTier;
import com.vallera.branovan.android.sdk.model.RewardTierType;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public final class RewardTierBundle implements RewardTier {
    public final Bundle bundle;

    @Override
    public final List<RewardEvent> getRewardEvents() {
        // A new list is built on each call, so callers can change it without affecting the bundle.
        List<RewardEvent> rewardEvents = new ArrayList<>();

        // Reward events are stored under consecutively indexed keys.
        for (int i = 0; ; ++i) {
            String key = "rwt.rewardEvent" + i;
            // The scan stops at the first missing index. With keys 0 and 2 only event 0 is
            // returned, and with no key 0 the list is empty.
            if (!this.bundle.containsKey(key)) {
                break;
            }

            Bundle eventBundle = this.bundle.getBundle(key);
            rewardEvents.add((new DisplayableBundler.RewardEventBundle(eventBundle)).value);
        }

        return rewardEvents;
    }

    @Override
    public final RewardTierType getType() {
        String typeString = this.bundle.getString("rwt.type");
        RewardTierType type;
        try {
            // valueOf needs the exact enum name. A missing key (null) throws NullPointerException
            // and an unknown name throws IllegalArgumentException; both end in a logged error and
            // a null type.
            type = RewardTierType.valueOf(typeString);
        } catch (Exception e) {
            Object[] args = new Object[0];
            Timber.e(e, "Could not unbundle reward tier type", args);
            type = null;
        }

        return type;
    }

    @Override
    public final String getName() {
        return this.bundle.getString("rwt.name");
    }

    @Override
    public final int getPointValue() {
        // getInt gives 0 for a missing key, and getBoolean below gives false.
        return this.bundle.getInt("rwt.pointValue");
    }

    @Override
    public final String getRewardTierKey() {
        return this.bundle.getString("rwt.rewardTierKey");
    }

    @Override
    public final boolean isAutoTrigger() {
        return this.bundle.getBoolean("rwt.autoTrigger");
    }

    public RewardTierBundle(Bundle bundle) {
        super();
        this.bundle = bundle;
    }
}
