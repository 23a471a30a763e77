/*
 * Presents a loyalty scheme stored in an "ls." Bundle. Scalars, dates and nested objects are read
 * from the bundle each time a getter is called, while tags, site groups and reward tiers come
 * ready-built from DisplayableBundler.LoyaltySchemeBundle. The balance comes from a separately
 * passed bundle when one is given, and otherwise from the scheme bundle's "ls.loyaltyPoints"
 * child.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.location.Location;
import android.os.Bundle;

import com.vallera.branovan.android.lib.resource.core.Transaction;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeBalance;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeCollectionType;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeState;
import com.vallera.branovan.android.sdk.model.RewardTier;
import com.vallera.branovan.android.sdk.model.Site;
import com.vallera.branovan.android.sdk.model.SiteGroup;
import com.vallera.branovan.android.sdk.model.Tag;
import com.vallera.branovan.android.sdk.model.TermsAndConditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import timber.log.Timber;

public final class LoyaltySchemeFromBundle implements LoyaltyScheme {

    /**
     * The scheme bundle; every "ls." key read below comes from it.
     */
    private final Bundle bundle;
    private final List<Tag> tags;
    private final List<SiteGroup> siteGroups;
    private final List<RewardTier> rewardTiers;
    /**
     * Optional balance bundle. When non-null it takes precedence over "ls.loyaltyPoints".
     */
    private final Bundle loyaltyPointsBundle;


    public LoyaltySchemeFromBundle(final Bundle bundle, final List<Tag> tags,
                                   final List<SiteGroup> siteGroup, final List<RewardTier> rewardTiers, final Bundle loyaltyPointsBundle) {
      this.bundle = bundle;
      this.tags = tags;
      this.siteGroups = siteGroup;
      this.rewardTiers = rewardTiers;
      this.loyaltyPointsBundle = loyaltyPointsBundle;
    }

    @Override public String getAccountName() {
      return bundle.getString("ls.accountName");
    }

    @Override public String getCardImageUrl() {
      return bundle.getString("ls.cardImageUrl");
    }

    /**
     * Enum.valueOf throws NullPointerException for a null name and IllegalArgumentException for an
     * unknown one. Both are caught and logged, so a missing or unrecognised collection type
     * returns null.
     */
    @Override public LoyaltySchemeCollectionType getCollectionType() {
      final String COLLECTION_TYPE = "ls.collectionType";

      String collectionTypeString = bundle.getString(COLLECTION_TYPE);

      LoyaltySchemeCollectionType collectionType = null;

      try {
        collectionType = LoyaltySchemeCollectionType.valueOf(collectionTypeString);
      } catch (Exception exception) {
        Timber.e(exception, "Could not unbundle collection type");
      }

      return collectionType;
    }

    @Override public String getClosedMessage() {
      return bundle.getString("ls.closedMessage");
    }

    @Override public String getDescription() {
      return bundle.getString("ls.description");
    }

    /**
     * A date is rebuilt from epoch milliseconds only when the key exists, so a date not written by
     * toBundle stays null.
     */
    @Override public Date getEnd() {
      return bundle.containsKey("ls.end") ? new Date(bundle.getLong("ls.end")) : null;
    }

    @Override public Date getExpiryDate() {
      return bundle.containsKey("ls.expiryDate") ? new Date(bundle.getLong("ls.expiryDate")) : null;
    }

    @Override public Location getLocation() {
      return bundle.getParcelable("ls.location");
    }

    @Override public List<Location> getLocations() {
      return bundle.getParcelableArrayList("ls.locations");
    }

    /**
     * A new balance view is built on every call, first from the separate bundle and otherwise from
     * "ls.loyaltyPoints". It returns null when neither exists.
     */
    @Override public LoyaltySchemeBalance getLoyaltyPoints() {

      LoyaltySchemeBalance loyaltySchemeBalance = null;

      if (loyaltyPointsBundle != null) {
        loyaltySchemeBalance = new DisplayableBundler.SchemeBalanceBundle(loyaltyPointsBundle).value;
      } else {
        if (bundle.containsKey("ls.loyaltyPoints"))
          loyaltySchemeBalance = new DisplayableBundler.SchemeBalanceBundle(bundle.getBundle("ls.loyaltyPoints")).value;
      }

      return loyaltySchemeBalance;
    }

    @Override public String getLoyaltySchemeKey() {
      return bundle.getString("ls.loyaltySchemeKey");
    }

    @Override public String getName() {
      return bundle.getString("ls.name");
    }

    @Override public List<RewardTier> getRewardTiers() {
      return rewardTiers;
    }

    /**
     * A new SiteFromBundle is built on each call, and it is null when "ls.site" holds a null
     * bundle or is missing.
     */
    @Override public Site getSite() {
      return new DisplayableBundler.SiteBundle(bundle.getBundle("ls.site")).value;
    }

    @Override public List<SiteGroup> getSiteGroups() {
      return siteGroups;
    }

    @Override public String getStampImageUrl() {
      return bundle.getString("ls.stampImageUrl");
    }

    /**
     * getInt returns 0 when the key is absent.
     */
    @Override public int getStampsPerRow() {
      return bundle.getInt("ls.stampsPerRow");
    }

    /**
     * Same catch-and-log handling as getCollectionType, so a null or unknown state name returns
     * null.
     */
    @Override public LoyaltySchemeState getState() {
      final String STATE = "ls.schemeState";

      String stateString = bundle.getString(STATE);

      LoyaltySchemeState state = null;

      try {
        state = LoyaltySchemeState.valueOf(stateString);
      } catch (Exception exception) {
        Timber.e(exception, "Exception when creating loyalty state");
      }

      return state;
    }

    @Override public Date getStateChangedOn() {
      return bundle.containsKey("ls.stateChangedOn") ? new Date(bundle.getLong("ls.stateChangedOn")) : null;
    }

    @Override public List<Tag> getTags() {
      return tags;
    }

    @Override public TermsAndConditions getTermsAndConditions() {
      return new DisplayableBundler.TermsBundle(bundle.getBundle("ls.termsAndConditions")).value;
    }

    /**
     * No try/catch here, so an exception thrown by Type.valueOf reaches the caller.
     */
    @Override public Type getType() {
      return Type.valueOf(bundle.getString("ls.type"));
    }

    /**
     * Absent when the history was null or empty at write time, and then an empty immutable list is
     * returned. Otherwise a new list is built on every call.
     */
    @Override public List<Transaction> getTransactionHistory() {

      List<Transaction> transactions;

      // If the bundle contains any, then build the list of them
      if (bundle.containsKey("ls.transactions")) {

        // Build the list of transactions
        transactions = new ArrayList<>();

        ArrayList<Bundle> transactionBundles = bundle.getParcelableArrayList("ls.transactions");

        for (final Bundle transactionBundle : transactionBundles) {
          // Rebuilds a Transaction from the "tr." keys, with the date from epoch milliseconds. A
          // null bundle stays a null element at its position.
          transactions.add(transactionBundle != null ? new Transaction(transactionBundle.getString("tr.key", ""),
                  new Date(transactionBundle.getLong("tr.date")),
                  transactionBundle.getInt("tr.value"),
                  transactionBundle.getString("tr.site")) : null);
        }
      } else {

        // Otherwise, we have no transactions
        transactions = Collections.emptyList();
      }

      return transactions;
    }
  }
