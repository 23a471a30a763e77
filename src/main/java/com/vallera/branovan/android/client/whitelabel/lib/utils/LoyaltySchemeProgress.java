/*
 * Derives progress flags for a loyalty scheme's point balance. The REPEAT reward tier with the
 * highest point value sets the loop length, and the balance modulo that length tells whether the
 * consumer sits exactly on a reward, one point short of one, or on a reward in a closed scheme.
 * Everything is computed once in the constructor and held in public fields, with a map from each
 * tier's point value to its list index.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeBalance;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeState;
import com.vallera.branovan.android.sdk.model.RewardTier;
import com.vallera.branovan.android.sdk.model.RewardTierType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import timber.log.Timber;

public final class LoyaltySchemeProgress
{
  public final LoyaltyScheme scheme;
  public int highestTierPoints = 0;
  public int currentPoints = 0;
  public int pointsTotal = 0;
  public boolean isValidated = false;
  public boolean isNearNextReward = false;
  public boolean isClosedAtReward = false;
  public final HashMap<Integer, Integer> tierIndexByPoints = new HashMap<>();

  public LoyaltySchemeProgress (LoyaltyScheme scheme)
  {
    this.scheme = scheme;
    LoyaltySchemeBalance balance = scheme.getLoyaltyPoints();
    LoyaltySchemeState state = scheme.getState();
    if (!scheme.getRewardTiers().isEmpty()) {
      Timber.d("Looking for highest points tier now", new Object[0]);
      Iterator tierIterator = scheme.getRewardTiers().iterator();
      RewardTier highestPointsTier = null;

      while (tierIterator.hasNext()) {
        RewardTier tier = (RewardTier) tierIterator.next();
        // Only REPEAT tiers count; among equal point values the first one met is kept.
        if (tier.getType() == RewardTierType.REPEAT && (highestPointsTier == null || highestPointsTier.getPointValue() < tier.getPointValue())) {
          highestPointsTier = tier;
        }
      }

      int highestPoints = highestPointsTier != null ? highestPointsTier.getPointValue() : 0;
      // With no REPEAT tier, one worth 0 points, or no balance, every counter stays 0 and every
      // flag false. This also avoids a modulo by zero.
      if (highestPointsTier != null && highestPoints != 0 && balance != null) {
        int pointsPerLoop = highestPointsTier.getPointValue();
        highestTierPoints = pointsPerLoop;
        Timber.d("Reward tiers total points:" + pointsPerLoop, new Object[0]);
        Timber.d("Balance points total:" + balance.getPointsTotal(), new Object[0]);
        // Example: loop 10 and balance 20 give modulo 0, so validated; balance 19 gives 9, so near
        // the next reward; balance 0 sets neither flag.
        int balancePointsModulo = balance.getPointsTotal() % pointsPerLoop;
        currentPoints = balance.getPointsTotal();
        pointsTotal = balance.getPointsTotal();
        Timber.d("Current validation round counter:" + balancePointsModulo, new Object[0]);
        if (balance.getPointsTotal() > 0 && balancePointsModulo == 0) {
          isValidated = true;
        } else if (balance.getPointsTotal() > 0 && balancePointsModulo == pointsPerLoop - 1) {
          isNearNextReward = true;
        }

        if (state == LoyaltySchemeState.CLOSED && balance.getPointsTotal() > 0 && balancePointsModulo == 0) {
          isClosedAtReward = true;
        }
      }
    }

    List<RewardTier> tierList = scheme.getRewardTiers();

    for (int i = 0; i < tierList.size(); ++i) {
      // Tiers sharing a point value keep the index of the last such tier in the list.
      tierIndexByPoints.put(tierList.get(i).getPointValue(), i);
    }
  }

  /**
   * Returns null for a null scheme instead of throwing.
   */
  public static LoyaltySchemeProgress of (LoyaltyScheme scheme)
  {
    if (scheme != null) {
      return new LoyaltySchemeProgress(scheme);
    } else {
      return null;
    }
  }
}
