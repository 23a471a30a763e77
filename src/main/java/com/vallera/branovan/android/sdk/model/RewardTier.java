package com.vallera.branovan.android.sdk.model;

import java.util.List;

/**
 * A reward of a loyalty scheme, reached at a number of points.
 */
public interface RewardTier {

    /**
     * Gets the key of the tier.
     * @return the reward tier key
     */
    String getRewardTierKey();

    /**
     * Gets the name of the tier.
     * @return the name
     */
    String getName();

    /**
     * Gets the points needed to reach the tier.
     * @return the point value
     */
    int getPointValue();

    /**
     * Gets the kind of the tier.
     * @return the type, or null
     */
    RewardTierType getType();

    /**
     * Gets whether the reward is given without the consumer collecting it.
     * @return whether the tier triggers automatically
     */
    boolean isAutoTrigger();

    /**
     * Gets the events that happen when the tier is reached.
     * @return the reward events
     */
    List<RewardEvent> getRewardEvents();
}
