/*
 * Serves a loyalty stamp collection from a saved Bundle, reading each value from lsc.* keys on
 * every call instead of copying them up front.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.os.Bundle;

import com.vallera.branovan.android.sdk.model.LoyaltySchemeBalanceStampCollection;
import com.vallera.branovan.android.sdk.model.Site;

/**
 * Stamp collection read from a bundle
 */
public final class SavedLoyaltyStampCollection implements LoyaltySchemeBalanceStampCollection {
  public final Bundle bundle;
  
  public SavedLoyaltyStampCollection(Bundle savedInstanceState) {
    bundle = savedInstanceState;
  }

  @Override
  public final Site getSite() {
    // A missing nested site bundle is passed to SiteBundle as null.
    Bundle siteBundle = bundle.getBundle("lsc.site");
    DisplayableBundler.SiteBundle sb = new DisplayableBundler.SiteBundle(siteBundle);
    return sb.value;
  }

  @Override
  public final int getStamp() {
    // Missing keys give the Bundle defaults: 0 for the stamp and false for collected.
    return bundle.getInt("lsc.stamp");
  }

  @Override
  public final boolean isCollected() {
    return bundle.getBoolean("lsc.collected");
  }
}
