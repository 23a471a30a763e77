/*
 * Presents an offer stored in an "o." Bundle. Most getters read their key at call time, and nested
 * objects (site, terms, availabilities) are rebuilt as new wrapper views on each call. Blackouts
 * and tags come ready-built from DisplayableBundler.OfferBundle and are returned as they are.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.location.Location;
import android.os.Bundle;

import com.vallera.branovan.android.sdk.model.Blackout;
import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.OfferAvailabilities;
import com.vallera.branovan.android.sdk.model.OfferStatus;
import com.vallera.branovan.android.sdk.model.Rating;
import com.vallera.branovan.android.sdk.model.Site;
import com.vallera.branovan.android.sdk.model.Tag;
import com.vallera.branovan.android.sdk.model.TermsAndConditions;

import java.util.Date;
import java.util.List;
import java.util.Map;

public final class OfferFromBundle implements Offer {

    /**
     * The offer bundle written by DisplayableBundler.toBundle under "prdb.offer".
     */
    private final Bundle bundle;
    /**
     * Rebuilt from the numbered "o.blackouts" keys, using each child's "b.key" as the map key.
     */
    private final Map<String, Blackout> blackouts;
    /**
     * Rebuilt from the numbered "o.tag" keys, in index order.
     */
    private final List<Tag> tags;

    /**
     * Creates a new {@link com.vallera.branovan.android.client.whitelabel.lib.utils.OfferFromBundle} instance. Given a {@link Bundle} instance will wrap
     * around that, so may access it at any time to obtain the necessary data.
     * @param bundle the bundle to take date from
     */
    public OfferFromBundle(final Bundle bundle, final Map<String, Blackout> blackouts, final List<Tag> tags) {
      this.bundle = bundle;
      this.blackouts = blackouts;
      this.tags = tags;
    }

    @Override public Double getAmount() {
      return bundle.getDouble("o.amount");
    }


    /**
     * Availability is rebuilt on each call from the "o.availabilities" child, and it is null when
     * that child was stored as null.
     */
    @Override public OfferAvailabilities getAvailability() {
      return new DisplayableBundler.OfferAvailabilitiesBundle(bundle.getBundle("o.availabilities")).value;
    }

    @Override public Map<String, Blackout> getBlackouts() {
      return blackouts;
    }

    @Override public String getCode() {
      return bundle.getString("o.code");
    }

    /**
     * Creation date, end date and start date each return null unless their epoch-millisecond key
     * was written.
     */
    @Override public Date getCreatedOn() {
      return bundle.containsKey("o.created") ? new Date(bundle.getLong("o.created")) : null;
    }

    /**
     * The key spelling must stay identical to the one DisplayableBundler.toBundle writes.
     */
    @Override public String getCurrencyCode() {
      return bundle.getString("o.currenctCode");
    }

    @Override public String getDescription() {
      return bundle.getString("o.description");
    }

    @Override public Date getEnd() {
      return bundle.containsKey("o.end") ? new Date(bundle.getLong("o.end")) : null;
    }

    @Override public String getImageUri() {
      return bundle.getString("o.imageUrl");
    }

    @Override public boolean getAdvert() {
      return bundle.getBoolean("o.advert");
    }

    @Override public Double getBalance() {
      return bundle.getDouble("o.balance");
    }

    @Override public Location getLocation() {
      return bundle.getParcelable("o.location");
    }

    @Override public List<Location> getLocations() {
      return bundle.getParcelableArrayList("o.locations");
    }

    @Override public String getName() {
      return bundle.getString("o.name");
    }

    @Override public String getOfferKey() {
      return bundle.getString("o.offerKey");
    }

    /**
     * Parsed by enum name only when a name is stored. A name that is not a Rating constant makes
     * valueOf throw.
     */
    @Override public Rating getOfferRating() {
      String ratingName = bundle.getString("o.offerRating");
      return ratingName != null ? Rating.valueOf(ratingName) : null;
    }

    @Override public String getPassbookUrl() {
      return bundle.getString("o.passbookUrl");
    }

    @Override public Date getPublishedOn() {
      return new Date(bundle.getLong("o.publishedOn"));
    }

    /**
     * Null when the offer had no site groups, because toBundle stores a null list for them.
     */
    @Override public List<String> getSiteGroups() {
      return bundle.getStringArrayList("o.siteGroups");
    }

    @Override public Date getStart() {
      return bundle.containsKey("o.start") ? new Date(bundle.getLong("o.start")) : null;
    }

    /**
     * Same rule as the rating: null stays null, and a stored name is parsed with valueOf.
     */
    @Override public OfferStatus getStatus() {
      String statusName = bundle.getString("o.status");
      return statusName != null ? OfferStatus.valueOf(statusName) : null;
    }

    @Override public List<Tag> getTags() {
      return tags;
    }

    /**
     * Terms are rebuilt on each call from "o.terms", and they are null when no terms were written.
     */
    @Override public TermsAndConditions getTermsAndConditions() {
      return new DisplayableBundler.TermsBundle(bundle.getBundle("o.terms")).value;
    }

    @Override public String getTimeZone() {
      return bundle.getString("o.timezone");
    }

    @Override public String getTransactionId() {
      return bundle.getString("o.transactionId");
    }

    @Override public boolean getVerificationRequired() {
      return bundle.getBoolean("o.verificationRequired");
    }

    @Override public boolean isGiftCard() {
      return bundle.getBoolean("o.giftVoucher");
    }

    @Override public boolean isMultiple() {
      return bundle.getBoolean("o.isMultiple");
    }

    @Override public boolean isRewardOffer() {
      return bundle.getBoolean("o.rewardOffer");
    }

    @Override public boolean isWithdrawn() {
      return bundle.getBoolean("o.isWithdrawn");
    }

    /**
     * Built from "o.site" on each call, giving a new SiteFromBundle or null.
     */
    @Override public Site getSite() {
      return new DisplayableBundler.SiteBundle(bundle.getBundle("o.site")).value;
    }
  }
