/*
 * Converts a Displayable into a tree of nested Android Bundles and reads such a tree back into
 * model objects. toBundle writes an optional display site under "prdb.displaySite" and then
 * exactly one of a site, an offer or a loyalty scheme, chosen by the resource's isSite, isOffer
 * and isLoyaltyScheme checks, flattening every nested object into its own child Bundle. fromBundle
 * goes the other way through the nested *Bundle holder classes, which wrap each child Bundle in a
 * *FromBundle view whose getters read keys only when called. Lists are stored either as an
 * ArrayList of Bundles or as numbered keys counted from 0, and readers stop at the first missing
 * number. Any key renamed on one side must be renamed on the other, including in each of the five
 * identical site-writing blocks.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;

import com.vallera.branovan.android.lib.resource.core.Transaction;
import com.vallera.branovan.android.sdk.model.Address;
import com.vallera.branovan.android.sdk.model.Attributes;
import com.vallera.branovan.android.sdk.model.Blackout;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeBalance;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeBalanceStampCollection;
import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.OfferAvailabilities;
import com.vallera.branovan.android.sdk.model.OfferAvailability;
import com.vallera.branovan.android.sdk.model.OpeningHour;
import com.vallera.branovan.android.sdk.model.OpeningHours;
import com.vallera.branovan.android.sdk.model.RewardEvent;
import com.vallera.branovan.android.sdk.model.RewardOffer;
import com.vallera.branovan.android.sdk.model.RewardTier;
import com.vallera.branovan.android.sdk.model.Site;
import com.vallera.branovan.android.sdk.model.SiteGroup;
import com.vallera.branovan.android.sdk.model.Tag;
import com.vallera.branovan.android.sdk.model.TermsAndConditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import timber.log.Timber;

/**
 * Two-way conversion between a Displayable and a nested Bundle tree. Every nested object gets
 * its own key prefix (s., a., ot., at., o., ls., tc., and so on). The keys written here must match
 * the FromBundle readers exactly, because a mismatch only ever reads back as a default value.
 */
public final class DisplayableBundler {

  /**
   * Converts a {@link Displayable} into a {@link Bundle}.
   * @param resource the resource to convert
   * @return the converted bundle
   */
  public static Bundle toBundle(final Displayable resource) {

    // Stays null for a null resource, so toBundle(null) returns null, and fromBundle(null)
    // likewise returns null.
    Bundle bundle = null;

    if (resource != null) {

      bundle = new Bundle();

      // Add the display site
      Site displaySite = resource.site;
      // Left null when the resource has no display site. It is still stored under
      // "prdb.displaySite" further down, so that key is always present in a non-null result.
      Bundle displaySiteBundle = null;
      if (displaySite != null) {
        displaySiteBundle = new Bundle();
        // A null address is stored as a null child bundle under "s.address".
        // DisplayableBundler.AddressBundle then yields a null Address, so
        // SiteFromBundle.getAddress returns null for it.
        Address address = displaySite.getAddress();
        Bundle addressBundle = null;
        if (address != null) {
          addressBundle = new Bundle();
          addressBundle.putString("a.l1", address.getAddressLineOne());
          addressBundle.putString("a.l2", address.getAddressLineTwo());
          addressBundle.putString("a.city", address.getCity());
          // Latitude and longitude are primitive doubles. The reader's getDouble returns 0.0 only
          // when the whole key is missing, which cannot happen for an address that was written
          // here.
          addressBundle.putDouble("a.lat", address.getLatitude());
          addressBundle.putDouble("a.lon", address.getLongitude());
          addressBundle.putString("a.postCode", address.getPostCode());
        }
        // putBundle with a null value still creates the key, so containsKey is true while
        // getBundle returns null. Every nested wrapper in this class accepts a null bundle and
        // returns a null value.
        displaySiteBundle.putBundle("s.address", addressBundle);
        displaySiteBundle.putString("s.desc", displaySite.getDescription());
        displaySiteBundle.putString("s.imageurl", displaySite.getImageUrl());
        displaySiteBundle.putString("s.name", displaySite.getName());
        OpeningHours openingHours = displaySite.getOpeningHours();
        Bundle openingHoursBundle = null;
        if (openingHours != null) {
          openingHoursBundle = new Bundle();
          // toBundleList returns null for a null day list, and readOpeningHours turns a missing
          // list into an empty one. A day stored as null therefore reads back as an empty list,
          // not null.
          openingHoursBundle.putParcelableArrayList("ot.mon", OpeningHoursBundle.toBundleList(openingHours.getMonday()));
          openingHoursBundle.putParcelableArrayList("ot.tue", OpeningHoursBundle.toBundleList(openingHours.getTuesday()));
          openingHoursBundle.putParcelableArrayList("ot.wed", OpeningHoursBundle.toBundleList(openingHours.getWednesday()));
          openingHoursBundle.putParcelableArrayList("ot.thu", OpeningHoursBundle.toBundleList(openingHours.getThursday()));
          openingHoursBundle.putParcelableArrayList("ot.fri", OpeningHoursBundle.toBundleList(openingHours.getFriday()));
          openingHoursBundle.putParcelableArrayList("ot.sat", OpeningHoursBundle.toBundleList(openingHours.getSaturday()));
          openingHoursBundle.putParcelableArrayList("ot.sun", OpeningHoursBundle.toBundleList(openingHours.getSunday()));
          openingHoursBundle.putParcelableArrayList("ot.ban", OpeningHoursBundle.toBundleList(openingHours.getBankHolidays()));
        }
        displaySiteBundle.putBundle("s.ohours", openingHoursBundle);
        // "s.sg" is written only for a non-null list. SiteFromBundle.getSiteGroupKeys returns an
        // empty list when the key is absent, so a null list and an empty list both read back as
        // empty.
        if (displaySite.getSiteGroupKeys() != null) {
          // putStringArrayList takes an ArrayList, so the site's List is copied into one before it
          // is stored.
          displaySiteBundle.putStringArrayList("s.sg", new ArrayList<>(displaySite.getSiteGroupKeys()));
        }
        displaySiteBundle.putString("s.tel", displaySite.getContactPhone());
        displaySiteBundle.putString("s.accountkey", displaySite.getAccountKey());
        displaySiteBundle.putString("s.email", displaySite.getContactEmail());
        displaySiteBundle.putString("s.contactname", displaySite.getContactName());
        displaySiteBundle.putString("s.openingdetails", displaySite.getOpeningDetails());
        displaySiteBundle.putString("s.sitekey", displaySite.getSiteKey());
        // Location implements Parcelable, so it is stored as is under "s.location". A null
        // location is stored as null and reads back as null.
        displaySiteBundle.putParcelable("s.location", displaySite.getLocation());
        if (displaySite.getPods() != null) {
          displaySiteBundle.putStringArrayList("s.pods", new ArrayList<>(displaySite.getPods()));
        }
        // Booleans are always written. Bundle.getBoolean returns false only for a missing key, so
        // a site written here keeps its true or false value.
        displaySiteBundle.putBoolean("s.hidden", displaySite.isHidden());
        displaySiteBundle.putString("s.locationRadius", displaySite.getLocationRadius());
        Attributes attributes = displaySite.getAttributes();
        Bundle attributesBundle = null;
        if (attributes != null) {
          attributesBundle = new Bundle();
          attributesBundle.putString("at.website", attributes.getWebsiteURL());
          attributesBundle.putString("at.booking", attributes.getBookingURL());
          attributesBundle.putString("at.takeaway", attributes.getTakeawayURL());
          attributesBundle.putString("at.events", attributes.getEventsURL());
          attributesBundle.putString("at.image360", attributes.getImage360URL());
        }
        // Attributes get their own child bundle with the "at." prefix. AttributesFromBundle reads
        // the same five keys back.
        displaySiteBundle.putBundle("s.attributes", attributesBundle);
      }
      // Written even when displaySiteBundle is null. fromBundle then finds the key, gets a null
      // bundle, and SiteBundle(null) gives a null site, so the result is not wrapped with a
      // display site.
      bundle.putBundle("prdb.displaySite", displaySiteBundle);

      // Either add the site, the offer or the scheme
      if (resource.isSite()) {

        // Put the site data
        Site site = (Site) resource.item;
        // Only one of the three branches runs, so at most one of "prdb.site", "prdb.offer" and
        // "prdb.scheme" is written. fromBundle checks those keys in the same order. The item is
        // cast to the type that the matching is* check reports.
        Bundle siteBundle = null;
        if (site != null) {
          // Same key layout as the display-site block above and the three site blocks further
          // down. All five must stay in step with SiteFromBundle, or a changed key reads back as
          // null, false or an empty list.
          siteBundle = new Bundle();
          Address address = site.getAddress();
          Bundle addressBundle = null;
          if (address != null) {
            addressBundle = new Bundle();
            addressBundle.putString("a.l1", address.getAddressLineOne());
            addressBundle.putString("a.l2", address.getAddressLineTwo());
            addressBundle.putString("a.city", address.getCity());
            addressBundle.putDouble("a.lat", address.getLatitude());
            addressBundle.putDouble("a.lon", address.getLongitude());
            addressBundle.putString("a.postCode", address.getPostCode());
          }
          siteBundle.putBundle("s.address", addressBundle);
          siteBundle.putString("s.desc", site.getDescription());
          siteBundle.putString("s.imageurl", site.getImageUrl());
          siteBundle.putString("s.name", site.getName());
          OpeningHours openingHours = site.getOpeningHours();
          Bundle openingHoursBundle = null;
          if (openingHours != null) {
            openingHoursBundle = new Bundle();
            openingHoursBundle.putParcelableArrayList("ot.mon", OpeningHoursBundle.toBundleList(openingHours.getMonday()));
            openingHoursBundle.putParcelableArrayList("ot.tue", OpeningHoursBundle.toBundleList(openingHours.getTuesday()));
            openingHoursBundle.putParcelableArrayList("ot.wed", OpeningHoursBundle.toBundleList(openingHours.getWednesday()));
            openingHoursBundle.putParcelableArrayList("ot.thu", OpeningHoursBundle.toBundleList(openingHours.getThursday()));
            openingHoursBundle.putParcelableArrayList("ot.fri", OpeningHoursBundle.toBundleList(openingHours.getFriday()));
            openingHoursBundle.putParcelableArrayList("ot.sat", OpeningHoursBundle.toBundleList(openingHours.getSaturday()));
            openingHoursBundle.putParcelableArrayList("ot.sun", OpeningHoursBundle.toBundleList(openingHours.getSunday()));
            openingHoursBundle.putParcelableArrayList("ot.ban", OpeningHoursBundle.toBundleList(openingHours.getBankHolidays()));
          }
          siteBundle.putBundle("s.ohours", openingHoursBundle);
          if (site.getSiteGroupKeys() != null) {
            siteBundle.putStringArrayList("s.sg", new ArrayList<>(site.getSiteGroupKeys()));
          }
          siteBundle.putString("s.tel", site.getContactPhone());
          siteBundle.putString("s.accountkey", site.getAccountKey());
          siteBundle.putString("s.email", site.getContactEmail());
          siteBundle.putString("s.contactname", site.getContactName());
          siteBundle.putString("s.openingdetails", site.getOpeningDetails());
          siteBundle.putString("s.sitekey", site.getSiteKey());
          siteBundle.putParcelable("s.location", site.getLocation());
          if (site.getPods() != null) {
            siteBundle.putStringArrayList("s.pods", new ArrayList<>(site.getPods()));
          }
          siteBundle.putBoolean("s.hidden", site.isHidden());
          siteBundle.putString("s.locationRadius", site.getLocationRadius());
          Attributes attributes = site.getAttributes();
          Bundle attributesBundle = null;
          if (attributes != null) {
            attributesBundle = new Bundle();
            attributesBundle.putString("at.website", attributes.getWebsiteURL());
            attributesBundle.putString("at.booking", attributes.getBookingURL());
            attributesBundle.putString("at.takeaway", attributes.getTakeawayURL());
            attributesBundle.putString("at.events", attributes.getEventsURL());
            attributesBundle.putString("at.image360", attributes.getImage360URL());
          }
          siteBundle.putBundle("s.attributes", attributesBundle);
        }
        // Stored even when the site is null. fromBundle then still takes the site branch and hands
        // a null object to Displayable.fromObject.
        bundle.putBundle("prdb.site", siteBundle);

      } else if (resource.isOffer()) {

        // Put the offer data
        Offer offer = (Offer) resource.item;
        Bundle offerBundle = null;
        if (offer != null) {
          // The offer's scalar fields sit under "o." keys, while its nested objects (blackouts,
          // tags, site, terms, availabilities) get child bundles with their own prefixes.
          offerBundle = new Bundle();
          // Amount is boxed, so it is written only when non-null. putDouble unboxes it.
          if (offer.getAmount() != null) {
            offerBundle.putDouble("o.amount", offer.getAmount());
          }

          // Blackouts are stored under an indexed key, each keeping its map key
          int blackoutIndex = 0;
          // Blackouts are numbered in the map's iteration order, starting at "o.blackouts0". The
          // map key is kept inside each child as "b.key", so OfferBundle can rebuild the map
          // whatever the order. For example, {"x": B1} becomes "o.blackouts0" = {b.key="x", b.day,
          // b.start, b.end}.
          for (Map.Entry<String, Blackout> entry : offer.getBlackouts().entrySet()) {
            String key = entry.getKey();
            Blackout blackout = entry.getValue();
            Bundle blackoutBundle = null;
            // A null blackout gets no child bundle, so its map key is not stored. OfferBundle then
            // puts it back under a null key with a null value.
            if (blackout != null) {
              blackoutBundle = new Bundle();
              blackoutBundle.putString("b.key", key);
              blackoutBundle.putString("b.day", blackout.getDay());
              blackoutBundle.putString("b.start", blackout.getStartTime());
              blackoutBundle.putString("b.end", blackout.getEndTime());
            }
            // The index advances even for a null entry, and the key is created anyway. That keeps
            // the numbering free of gaps, which the reader's containsKey loop needs.
            offerBundle.putBundle("o.blackouts" + blackoutIndex, blackoutBundle);
            blackoutIndex++;
          }

          // Tags are numbered "o.tag0", "o.tag1", and so on, in list order. For example, [A, null,
          // B] gives three keys with a null bundle at index 1, and OfferBundle reads back a list
          // of three with null at index 1.
          if (offer.getTags() != null) {
            int tagIndex = 0;
            for (Tag tag : offer.getTags()) {
              Bundle tagBundle = null;
              if (tag != null) {
                tagBundle = new Bundle();
                tagBundle.putString("t.name", tag.getName());
                tagBundle.putString("t.key", tag.getTagKey());
              }
              offerBundle.putBundle("o.tag" + tagIndex, tagBundle);
              tagIndex++;
            }
          }

          // The offer's own site is written with the same site layout as the other site blocks,
          // under "o.site". OfferFromBundle.getSite reads it again on every call.
          Site site = offer.getSite();
          Bundle siteBundle = null;
          if (site != null) {
            siteBundle = new Bundle();
            Address address = site.getAddress();
            Bundle addressBundle = null;
            if (address != null) {
              addressBundle = new Bundle();
              addressBundle.putString("a.l1", address.getAddressLineOne());
              addressBundle.putString("a.l2", address.getAddressLineTwo());
              addressBundle.putString("a.city", address.getCity());
              addressBundle.putDouble("a.lat", address.getLatitude());
              addressBundle.putDouble("a.lon", address.getLongitude());
              addressBundle.putString("a.postCode", address.getPostCode());
            }
            siteBundle.putBundle("s.address", addressBundle);
            siteBundle.putString("s.desc", site.getDescription());
            siteBundle.putString("s.imageurl", site.getImageUrl());
            siteBundle.putString("s.name", site.getName());
            OpeningHours openingHours = site.getOpeningHours();
            Bundle openingHoursBundle = null;
            if (openingHours != null) {
              openingHoursBundle = new Bundle();
              openingHoursBundle.putParcelableArrayList("ot.mon", OpeningHoursBundle.toBundleList(openingHours.getMonday()));
              openingHoursBundle.putParcelableArrayList("ot.tue", OpeningHoursBundle.toBundleList(openingHours.getTuesday()));
              openingHoursBundle.putParcelableArrayList("ot.wed", OpeningHoursBundle.toBundleList(openingHours.getWednesday()));
              openingHoursBundle.putParcelableArrayList("ot.thu", OpeningHoursBundle.toBundleList(openingHours.getThursday()));
              openingHoursBundle.putParcelableArrayList("ot.fri", OpeningHoursBundle.toBundleList(openingHours.getFriday()));
              openingHoursBundle.putParcelableArrayList("ot.sat", OpeningHoursBundle.toBundleList(openingHours.getSaturday()));
              openingHoursBundle.putParcelableArrayList("ot.sun", OpeningHoursBundle.toBundleList(openingHours.getSunday()));
              openingHoursBundle.putParcelableArrayList("ot.ban", OpeningHoursBundle.toBundleList(openingHours.getBankHolidays()));
            }
            siteBundle.putBundle("s.ohours", openingHoursBundle);
            if (site.getSiteGroupKeys() != null) {
              siteBundle.putStringArrayList("s.sg", new ArrayList<>(site.getSiteGroupKeys()));
            }
            siteBundle.putString("s.tel", site.getContactPhone());
            siteBundle.putString("s.accountkey", site.getAccountKey());
            siteBundle.putString("s.email", site.getContactEmail());
            siteBundle.putString("s.contactname", site.getContactName());
            siteBundle.putString("s.openingdetails", site.getOpeningDetails());
            siteBundle.putString("s.sitekey", site.getSiteKey());
            siteBundle.putParcelable("s.location", site.getLocation());
            if (site.getPods() != null) {
              siteBundle.putStringArrayList("s.pods", new ArrayList<>(site.getPods()));
            }
            siteBundle.putBoolean("s.hidden", site.isHidden());
            siteBundle.putString("s.locationRadius", site.getLocationRadius());
            Attributes attributes = site.getAttributes();
            Bundle attributesBundle = null;
            if (attributes != null) {
              attributesBundle = new Bundle();
              attributesBundle.putString("at.website", attributes.getWebsiteURL());
              attributesBundle.putString("at.booking", attributes.getBookingURL());
              attributesBundle.putString("at.takeaway", attributes.getTakeawayURL());
              attributesBundle.putString("at.events", attributes.getEventsURL());
              attributesBundle.putString("at.image360", attributes.getImage360URL());
            }
            siteBundle.putBundle("s.attributes", attributesBundle);
          }
          offerBundle.putBundle("o.site", siteBundle);

          // Dates are stored as epoch milliseconds from getTime and only when non-null. For
          // example, a start of new Date(1000) becomes the long 1000, and OfferFromBundle.getStart
          // rebuilds new Date(1000). Its containsKey check returns null when the key was not
          // written.
          offerBundle.putString("o.description", offer.getDescription());
          if (offer.getEnd() != null) {
            offerBundle.putLong("o.end", offer.getEnd().getTime());
          }
          if (offer.getCreatedOn() != null) {
            offerBundle.putLong("o.created", offer.getCreatedOn().getTime());
          }
          offerBundle.putString("o.imageUrl", offer.getImageUri());
          offerBundle.putString("o.name", offer.getName());
          offerBundle.putString("o.offerKey", offer.getOfferKey());
          // Enums are stored by name() and parsed back with Rating.valueOf. A null rating is
          // stored as a null string, and the reader returns null for it without calling valueOf.
          offerBundle.putString("o.offerRating", offer.getOfferRating() != null ? offer.getOfferRating().name() : null);
          // A null list is stored as a null value, and getStringArrayList returns null for it, so
          // null survives the round trip here.
          offerBundle.putStringArrayList("o.siteGroups", offer.getSiteGroups() != null ? new ArrayList<>(offer.getSiteGroups()) : null);
          if (offer.getStart() != null) {
            offerBundle.putLong("o.start", offer.getStart().getTime());
          }
          offerBundle.putString("o.status", offer.getStatus() != null ? offer.getStatus().name() : null);

          // Terms use the "tc." child layout that the loyalty scheme branch also writes. Both are
          // read through DisplayableBundler.TermsBundle and TermsFromBundle.
          TermsAndConditions termsAndConditions = offer.getTermsAndConditions();
          Bundle termsBundle = null;
          if (termsAndConditions != null) {
            termsBundle = new Bundle();
            termsBundle.putString("tc.tc", termsAndConditions.getTermsAndConditionsKey());
            termsBundle.putString("tc.name", termsAndConditions.getName());
            termsBundle.putString("tc.details", termsAndConditions.getDetails());
            termsBundle.putString("tc.account", termsAndConditions.getAccountKey());
          }
          offerBundle.putBundle("o.terms", termsBundle);

          // Stored as the raw string the offer returns; nothing here parses or checks it.
          offerBundle.putString("o.timezone", offer.getTimeZone());
          offerBundle.putString("o.transactionId", offer.getTransactionId());
          offerBundle.putBoolean("o.isMultiple", offer.isMultiple());
          offerBundle.putBoolean("o.isWithdrawn", offer.isWithdrawn());
          offerBundle.putParcelable("o.location", offer.getLocation());
          // Always written. A null location list becomes an empty ArrayList, so
          // OfferFromBundle.getLocations returns an empty list rather than null.
          offerBundle.putParcelableArrayList("o.locations",
              offer.getLocations() != null ? new ArrayList<Location>(offer.getLocations()) : new ArrayList<Location>());
          // The model-taking constructor of OfferAvailabilitiesBundle builds the nested day lists.
          // It gives a null bundle for null availability, which reads back as null availability.
          // Its "o.mon" to "o.sun" keys live inside this child bundle, so they cannot clash with
          // the offer's own "o." keys.
          offerBundle.putBundle("o.availabilities", new OfferAvailabilitiesBundle(offer.getAvailability()).bundle);
          offerBundle.putString("o.code", offer.getCode());
          offerBundle.putBoolean("o.rewardOffer", offer.isRewardOffer());
          if (offer.getPublishedOn() != null) {
            offerBundle.putLong("o.publishedOn", offer.getPublishedOn().getTime());
          }
          // Verification, advert, gift card, multiple, withdrawn and reward flags are primitive
          // booleans and are written without null checks.
          offerBundle.putBoolean("o.verificationRequired", offer.getVerificationRequired());
          offerBundle.putBoolean("o.advert", offer.getAdvert());
          offerBundle.putBoolean("o.giftVoucher", offer.isGiftCard());
          // The key spelling "o.currenctCode" must match OfferFromBundle.getCurrencyCode character
          // for character. The value is written only when non-null, and getString returns null for
          // the missing key.
          if (offer.getCurrencyCode() != null) {
            offerBundle.putString("o.currenctCode", offer.getCurrencyCode());
          }
          // Balance is boxed like amount and is written only when non-null.
          if (offer.getBalance() != null) {
            offerBundle.putDouble("o.balance", offer.getBalance());
          }
        }
        if (offer.getPassbookUrl() != null) {
          offerBundle.putString("o.passbookUrl", offer.getPassbookUrl());
        }
        // Stored under "prdb.offer", which fromBundle checks second, after "prdb.site".
        bundle.putBundle("prdb.offer", offerBundle);

      } else if (resource.isLoyaltyScheme()) {

        // Put the loyalty scheme data, the loyalty scheme balance will be put as part of the bundle
        LoyaltyScheme scheme = (LoyaltyScheme) resource.item;
        // The scheme's balance, if any, is written as a child of this bundle under
        // "ls.loyaltyPoints", not beside it in the outer bundle.
        Bundle schemeBundle = null;
        if (scheme != null) {
          schemeBundle = new Bundle();

          TermsAndConditions termsAndConditions = scheme.getTermsAndConditions();
          Bundle termsBundle = null;
          if (termsAndConditions != null) {
            termsBundle = new Bundle();
            termsBundle.putString("tc.tc", termsAndConditions.getTermsAndConditionsKey());
            termsBundle.putString("tc.name", termsAndConditions.getName());
            termsBundle.putString("tc.details", termsAndConditions.getDetails());
            termsBundle.putString("tc.account", termsAndConditions.getAccountKey());
          }
          // Unlike the offer, which uses "o.terms", the scheme keeps its terms under
          // "ls.termsAndConditions". LoyaltySchemeFromBundle reads that key.
          schemeBundle.putBundle("ls.termsAndConditions", termsBundle);

          // Same numbering rule as offer tags, but with the "ls.tag" prefix. LoyaltySchemeBundle
          // reads them eagerly until the first missing index.
          if (scheme.getTags() != null) {
            int tagIndex = 0;
            for (Tag tag : scheme.getTags()) {
              Bundle tagBundle = null;
              if (tag != null) {
                tagBundle = new Bundle();
                tagBundle.putString("t.name", tag.getName());
                tagBundle.putString("t.key", tag.getTagKey());
              }
              schemeBundle.putBundle("ls.tag" + tagIndex, tagBundle);
              tagIndex++;
            }
          }

          if (scheme.getStateChangedOn() != null) {
            schemeBundle.putLong("ls.stateChangedOn", scheme.getStateChangedOn().getTime());
          }
          // A null state is stored as a null string. LoyaltySchemeFromBundle.getState then catches
          // the exception from valueOf and returns null.
          schemeBundle.putString("ls.schemeState", scheme.getState() != null ? scheme.getState().name() : null);
          schemeBundle.putString("ls.stampImageUrl", scheme.getStampImageUrl());

          // Only each group's key is stored, as "sg.key" in a child bundle numbered
          // "ls.siteGroup0", "ls.siteGroup1", and so on. A null group keeps its index with a null
          // bundle.
          if (scheme.getSiteGroups() != null) {
            int siteGroupIndex = 0;
            for (SiteGroup siteGroup : scheme.getSiteGroups()) {
              Bundle siteGroupBundle = null;
              if (siteGroup != null) {
                siteGroupBundle = new Bundle();
                siteGroupBundle.putString("sg.key", siteGroup.getSiteGroupKey());
              }
              schemeBundle.putBundle("ls.siteGroup" + siteGroupIndex, siteGroupBundle);
              siteGroupIndex++;
            }
          }

          // The scheme's site is written with the same site layout as the other site blocks, under
          // "ls.site".
          Site site = scheme.getSite();
          Bundle siteBundle = null;
          if (site != null) {
            siteBundle = new Bundle();
            Address address = site.getAddress();
            Bundle addressBundle = null;
            if (address != null) {
              addressBundle = new Bundle();
              addressBundle.putString("a.l1", address.getAddressLineOne());
              addressBundle.putString("a.l2", address.getAddressLineTwo());
              addressBundle.putString("a.city", address.getCity());
              addressBundle.putDouble("a.lat", address.getLatitude());
              addressBundle.putDouble("a.lon", address.getLongitude());
              addressBundle.putString("a.postCode", address.getPostCode());
            }
            siteBundle.putBundle("s.address", addressBundle);
            siteBundle.putString("s.desc", site.getDescription());
            siteBundle.putString("s.imageurl", site.getImageUrl());
            siteBundle.putString("s.name", site.getName());
            OpeningHours openingHours = site.getOpeningHours();
            Bundle openingHoursBundle = null;
            if (openingHours != null) {
              openingHoursBundle = new Bundle();
              openingHoursBundle.putParcelableArrayList("ot.mon", OpeningHoursBundle.toBundleList(openingHours.getMonday()));
              openingHoursBundle.putParcelableArrayList("ot.tue", OpeningHoursBundle.toBundleList(openingHours.getTuesday()));
              openingHoursBundle.putParcelableArrayList("ot.wed", OpeningHoursBundle.toBundleList(openingHours.getWednesday()));
              openingHoursBundle.putParcelableArrayList("ot.thu", OpeningHoursBundle.toBundleList(openingHours.getThursday()));
              openingHoursBundle.putParcelableArrayList("ot.fri", OpeningHoursBundle.toBundleList(openingHours.getFriday()));
              openingHoursBundle.putParcelableArrayList("ot.sat", OpeningHoursBundle.toBundleList(openingHours.getSaturday()));
              openingHoursBundle.putParcelableArrayList("ot.sun", OpeningHoursBundle.toBundleList(openingHours.getSunday()));
              openingHoursBundle.putParcelableArrayList("ot.ban", OpeningHoursBundle.toBundleList(openingHours.getBankHolidays()));
            }
            siteBundle.putBundle("s.ohours", openingHoursBundle);
            if (site.getSiteGroupKeys() != null) {
              siteBundle.putStringArrayList("s.sg", new ArrayList<>(site.getSiteGroupKeys()));
            }
            siteBundle.putString("s.tel", site.getContactPhone());
            siteBundle.putString("s.accountkey", site.getAccountKey());
            siteBundle.putString("s.email", site.getContactEmail());
            siteBundle.putString("s.contactname", site.getContactName());
            siteBundle.putString("s.openingdetails", site.getOpeningDetails());
            siteBundle.putString("s.sitekey", site.getSiteKey());
            siteBundle.putParcelable("s.location", site.getLocation());
            if (site.getPods() != null) {
              siteBundle.putStringArrayList("s.pods", new ArrayList<>(site.getPods()));
            }
            siteBundle.putBoolean("s.hidden", site.isHidden());
            siteBundle.putString("s.locationRadius", site.getLocationRadius());
            Attributes attributes = site.getAttributes();
            Bundle attributesBundle = null;
            if (attributes != null) {
              attributesBundle = new Bundle();
              attributesBundle.putString("at.website", attributes.getWebsiteURL());
              attributesBundle.putString("at.booking", attributes.getBookingURL());
              attributesBundle.putString("at.takeaway", attributes.getTakeawayURL());
              attributesBundle.putString("at.events", attributes.getEventsURL());
              attributesBundle.putString("at.image360", attributes.getImage360URL());
            }
            siteBundle.putBundle("s.attributes", attributesBundle);
          }
          schemeBundle.putBundle("ls.site", siteBundle);

          // Tiers are numbered "ls.rewardTier0", "ls.rewardTier1", and so on. Each tier bundle
          // holds its own events numbered from 0 under "rwt.rewardEvent", so event numbers restart
          // for every tier.
          if (scheme.getRewardTiers() != null) {
            int rewardTierIndex = 0;
            for (RewardTier rewardTier : scheme.getRewardTiers()) {
              Bundle rewardTierBundle = null;
              if (rewardTier != null) {
                rewardTierBundle = new Bundle();
                rewardTierBundle.putInt("rwt.pointValue", rewardTier.getPointValue());
                // The tier type is stored by enum name, or as null when absent.
                rewardTierBundle.putString("rwt.type", rewardTier.getType() != null ? rewardTier.getType().name() : null);
                rewardTierBundle.putString("rwt.rewardTierKey", rewardTier.getRewardTierKey());
                rewardTierBundle.putString("rwt.name", rewardTier.getName());
                rewardTierBundle.putBoolean("rwt.autoTrigger", rewardTier.isAutoTrigger());

                List<RewardEvent> rewardEvents = rewardTier.getRewardEvents();

                // The loop counter is also the key suffix, so event i of a tier is stored under
                // "rwt.rewardEvent" + i.
                for (int count = 0; count < rewardEvents.size(); count++) {

                  RewardEvent rewardEvent = rewardEvents.get(count);
                  Bundle innerBundle = null;

                  if (rewardEvent != null) {
                    innerBundle = new Bundle();
                    innerBundle.putString("rwde.rewardEventKey", rewardEvent.getRewardEventKey());
                    innerBundle.putString("rwde.type", rewardEvent.getType() != null ? rewardEvent.getType().name() : null);
                    innerBundle.putString("rwde.screen", rewardEvent.getScreen());
                    innerBundle.putString("rwde.name", rewardEvent.getName());
                    // A reward offer keeps only its name, key and stamp image URL, under "rof."
                    // keys. RewardOfferFromBundle reads them back.
                    RewardOffer rewardOffer = rewardEvent.getRewardOffer();
                    Bundle rewardOfferBundle = null;
                    if (rewardOffer != null) {
                      rewardOfferBundle = new Bundle();
                      rewardOfferBundle.putString("rof.name", rewardOffer.getName());
                      rewardOfferBundle.putString("rof.rewardOfferKey", rewardOffer.getRewardOfferKey());
                      rewardOfferBundle.putString("rof.stampImageUrl", rewardOffer.getStampImageUrl());
                    }
                    innerBundle.putBundle("rwde.rewardOffer", rewardOfferBundle);
                    innerBundle.putString("rwde.message", rewardEvent.getMessage());
                  }

                  // A null event is stored as a null bundle but still takes up its index, so the
                  // numbering stays free of gaps.
                  rewardTierBundle.putBundle("rwt.rewardEvent" + count, innerBundle);
                }
              }
              // The index grows even for a null tier, whose bundle is stored as null.
              schemeBundle.putBundle("ls.rewardTier" + rewardTierIndex, rewardTierBundle);
              rewardTierIndex++;
            }
          }

          schemeBundle.putString("ls.name", scheme.getName());
          schemeBundle.putString("ls.loyaltySchemeKey", scheme.getLoyaltySchemeKey());
          // Stored the same way as an offer's location and locations: a single Parcelable, and a
          // list that becomes an empty ArrayList when null.
          schemeBundle.putParcelable("ls.location", scheme.getLocation());
          schemeBundle.putParcelableArrayList("ls.locations",
              scheme.getLocations() != null ? new ArrayList<Location>(scheme.getLocations()) : new ArrayList<Location>());
          schemeBundle.putString("ls.description", scheme.getDescription());
          // The collection type is stored by enum name. LoyaltySchemeFromBundle.getCollectionType
          // returns null when the name is null or is not a valid constant.
          schemeBundle.putString("ls.collectionType",
              scheme.getCollectionType() != null ? scheme.getCollectionType().name() : null);
          schemeBundle.putString("ls.closedMessage", scheme.getClosedMessage());
          schemeBundle.putString("ls.cardImageUrl", scheme.getCardImageUrl());
          schemeBundle.putString("ls.accountName", scheme.getAccountName());

          // Written only when the scheme has a balance. If "ls.loyaltyPoints" is absent and no
          // separate balance bundle is passed in, LoyaltySchemeFromBundle.getLoyaltyPoints returns
          // null.
          if (scheme.getLoyaltyPoints() != null) {
            LoyaltySchemeBalance loyaltyPoints = scheme.getLoyaltyPoints();
            Bundle loyaltyPointsBundle = null;
            if (loyaltyPoints != null) {
              loyaltyPointsBundle = new Bundle();
              loyaltyPointsBundle.putString("lb.transactionId", loyaltyPoints.getTransactionId());
              // Stamp collections are numbered "lb.collection0", "lb.collection1", and so on.
              // DisplayableBundler.SchemeBalanceBundle reads them until the first missing index.
              if (loyaltyPoints.getStampCollection() != null) {
                int collectionIndex = 0;
                for (LoyaltySchemeBalanceStampCollection collection : loyaltyPoints.getStampCollection()) {
                  Bundle collectionBundle = null;
                  if (collection != null) {
                    collectionBundle = new Bundle();
                    collectionBundle.putBoolean("lsc.collected", collection.isCollected());
                    collectionBundle.putInt("lsc.stamp", collection.getStamp());
                    // Each stamp can carry its own site, written with the same site layout under
                    // "lsc.site" in the collection bundle.
                    Site stampSite = collection.getSite();
                    Bundle stampSiteBundle = null;
                    if (stampSite != null) {
                      stampSiteBundle = new Bundle();
                      Address address = stampSite.getAddress();
                      Bundle addressBundle = null;
                      if (address != null) {
                        addressBundle = new Bundle();
                        addressBundle.putString("a.l1", address.getAddressLineOne());
                        addressBundle.putString("a.l2", address.getAddressLineTwo());
                        addressBundle.putString("a.city", address.getCity());
                        addressBundle.putDouble("a.lat", address.getLatitude());
                        addressBundle.putDouble("a.lon", address.getLongitude());
                        addressBundle.putString("a.postCode", address.getPostCode());
                      }
                      stampSiteBundle.putBundle("s.address", addressBundle);
                      stampSiteBundle.putString("s.desc", stampSite.getDescription());
                      stampSiteBundle.putString("s.imageurl", stampSite.getImageUrl());
                      stampSiteBundle.putString("s.name", stampSite.getName());
                      OpeningHours openingHours = stampSite.getOpeningHours();
                      Bundle openingHoursBundle = null;
                      if (openingHours != null) {
                        openingHoursBundle = new Bundle();
                        openingHoursBundle.putParcelableArrayList("ot.mon",
                            OpeningHoursBundle.toBundleList(openingHours.getMonday()));
                        openingHoursBundle.putParcelableArrayList("ot.tue",
                            OpeningHoursBundle.toBundleList(openingHours.getTuesday()));
                        openingHoursBundle.putParcelableArrayList("ot.wed",
                            OpeningHoursBundle.toBundleList(openingHours.getWednesday()));
                        openingHoursBundle.putParcelableArrayList("ot.thu",
                            OpeningHoursBundle.toBundleList(openingHours.getThursday()));
                        openingHoursBundle.putParcelableArrayList("ot.fri",
                            OpeningHoursBundle.toBundleList(openingHours.getFriday()));
                        openingHoursBundle.putParcelableArrayList("ot.sat",
                            OpeningHoursBundle.toBundleList(openingHours.getSaturday()));
                        openingHoursBundle.putParcelableArrayList("ot.sun",
                            OpeningHoursBundle.toBundleList(openingHours.getSunday()));
                        openingHoursBundle.putParcelableArrayList("ot.ban",
                            OpeningHoursBundle.toBundleList(openingHours.getBankHolidays()));
                      }
                      stampSiteBundle.putBundle("s.ohours", openingHoursBundle);
                      if (stampSite.getSiteGroupKeys() != null) {
                        stampSiteBundle.putStringArrayList("s.sg", new ArrayList<>(stampSite.getSiteGroupKeys()));
                      }
                      stampSiteBundle.putString("s.tel", stampSite.getContactPhone());
                      stampSiteBundle.putString("s.accountkey", stampSite.getAccountKey());
                      stampSiteBundle.putString("s.email", stampSite.getContactEmail());
                      stampSiteBundle.putString("s.contactname", stampSite.getContactName());
                      stampSiteBundle.putString("s.openingdetails", stampSite.getOpeningDetails());
                      stampSiteBundle.putString("s.sitekey", stampSite.getSiteKey());
                      stampSiteBundle.putParcelable("s.location", stampSite.getLocation());
                      if (stampSite.getPods() != null) {
                        stampSiteBundle.putStringArrayList("s.pods", new ArrayList<>(stampSite.getPods()));
                      }
                      stampSiteBundle.putBoolean("s.hidden", stampSite.isHidden());
                      stampSiteBundle.putString("s.locationRadius", stampSite.getLocationRadius());
                      Attributes attributes = stampSite.getAttributes();
                      Bundle attributesBundle = null;
                      if (attributes != null) {
                        attributesBundle = new Bundle();
                        attributesBundle.putString("at.website", attributes.getWebsiteURL());
                        attributesBundle.putString("at.booking", attributes.getBookingURL());
                        attributesBundle.putString("at.takeaway", attributes.getTakeawayURL());
                        attributesBundle.putString("at.events", attributes.getEventsURL());
                        attributesBundle.putString("at.image360", attributes.getImage360URL());
                      }
                      stampSiteBundle.putBundle("s.attributes", attributesBundle);
                    }
                    collectionBundle.putBundle("lsc.site", stampSiteBundle);
                  }
                  loyaltyPointsBundle.putBundle("lb.collection" + collectionIndex, collectionBundle);
                  collectionIndex++;
                }
              }
              // Points total and passbook URL are written whether or not any stamp collections
              // exist.
              loyaltyPointsBundle.putInt("lb.pointsTotal", loyaltyPoints.getPointsTotal());
              loyaltyPointsBundle.putString("lb.passbookUrl", loyaltyPoints.getPassbookUrl());
            }
            schemeBundle.putBundle("ls.loyaltyPoints", loyaltyPointsBundle);
          }

          // An int; LoyaltySchemeFromBundle.getStampsPerRow reads it with getInt.
          schemeBundle.putInt("ls.stampsPerRow", scheme.getStampsPerRow());
          scheme.getAccountName();
          // End and expiry dates are epoch milliseconds and are written only when non-null. Their
          // readers check containsKey and return null otherwise.
          if (scheme.getEnd() != null) {
            schemeBundle.putLong("ls.end", scheme.getEnd().getTime());
          }
          if (scheme.getExpiryDate() != null) {
            schemeBundle.putLong("ls.expiryDate", scheme.getExpiryDate().getTime());
          }
          // The type is stored by enum name and read back by LoyaltySchemeFromBundle.getType
          // through Type.valueOf.
          schemeBundle.putString("ls.type", scheme.getType().name());

          // Written only for a non-empty history. LoyaltySchemeFromBundle returns an empty list
          // when "ls.transactions" is absent, so both a null and an empty history read back as
          // empty.
          if (scheme.getTransactionHistory() != null && !scheme.getTransactionHistory().isEmpty()) {
            // Bundle is Parcelable, so the transactions can be stored as a single parcelable
            // ArrayList rather than as numbered keys.
            ArrayList<Bundle> transactionBundles = new ArrayList<>();
            for (Transaction transaction : scheme.getTransactionHistory()) {
              Bundle transactionBundle = null;
              if (transaction != null) {
                transactionBundle = new Bundle();
                transactionBundle.putString("tr.key", transaction.getKey());
                transactionBundle.putInt("tr.value", transaction.getValue());
                // The transaction date is stored as epoch milliseconds and rebuilt with new
                // Date(long) on read.
                transactionBundle.putLong("tr.date", transaction.getTransactionDate().getTime());
                transactionBundle.putString("tr.site", transaction.getSite());
              }
              // A null transaction is kept as a null element, and the reader turns it back into a
              // null entry at the same position.
              transactionBundles.add(transactionBundle);
            }
            schemeBundle.putParcelableArrayList("ls.transactions", transactionBundles);
          }
        }
        // Stored under "prdb.scheme", which fromBundle checks third.
        bundle.putBundle("prdb.scheme", schemeBundle);

      }
    }

    // Null only when the resource was null. Otherwise the bundle at least has the
    // "prdb.displaySite" key.
    return bundle;
  }

  /**
   * Converts a {@link Bundle} back to a {@link Displayable}.
   * @param bundle the bundle to convert
   * @return the converted {@link Displayable}
   */
  public static Displayable fromBundle(final Bundle bundle) {

    // Stays null for a null bundle. Otherwise it is whatever Displayable.fromObject and
    // Displayable.withSite return.
    Displayable result = null;

    if (bundle != null) {

      // Verbose log of the whole bundle, including every nested value it prints.
      Timber.v("Displayable bundler bundle:" + bundle);

      Site displaySite = null;

      // Now retrieve the display site
      if (bundle.containsKey("prdb.displaySite")) {
        // The key is present even when no display site was written, but then getBundle returns
        // null and SiteBundle gives a null site, so the wrap below is skipped.
        displaySite = new SiteBundle(bundle.getBundle("prdb.displaySite")).value;
      }

      Object object = null;

      // The order of these checks sets precedence: site, then offer, then scheme, then scheme
      // balance. Only the first key found is read, and object stays null if none is present.
      if (bundle.containsKey("prdb.site")) {

        // Create the site
        object = new SiteBundle(bundle.getBundle("prdb.site")).value;

      } else if (bundle.containsKey("prdb.offer")) {

        // Create the offer
        object = new OfferBundle(bundle.getBundle("prdb.offer")).value;

      } else if (bundle.containsKey("prdb.scheme")) {

        // Create the loyalty scheme
        object = new LoyaltySchemeBundle(bundle.getBundle("prdb.scheme"), null).value;
      } else if (bundle.containsKey("prdb.schemeBalance")) {
        // toBundle does not write "prdb.schemeBalance". This branch reads a balance through
        // SchemeBalanceBundle when the key is present and none of the three earlier keys is.
        object = new SchemeBalanceBundle(bundle.getBundle("prdb.schemeBalance")).value;
      }

      // Now turn the object into a screen resource
      result = Displayable.fromObject(object);


      // If we have a display site
      if (displaySite != null) {

        // Wrap the screen resource with the display site
        result = Displayable.withSite(result, displaySite);
      }
    }

    return result;
  }

  /**
   * Turns a possibly null address bundle into a possibly null Address. SiteFromBundle.getAddress
   * builds one on every call.
   */
  public static final class AddressBundle {

    public final Address value;

    /**
     * Creates a new {@link AddressBundle} instance.
     * @param bundle the {@link Bundle} to wrap
     */
    public AddressBundle(final Bundle bundle) {
      if (bundle != null) {
        value = new AddressFromBundle(bundle);
      } else {
        value = null;
      }
    }
  }

  /**
   * Wraps the "s.ohours" child bundle. It also carries toBundleList, which every site-writing
   * block uses, so one key set serves both directions.
   */
  public static final class OpeningHoursBundle {

    public final Bundle bundle;
    public final OpeningHours value;

    /**
     * Creates a new {@link OpeningHoursBundle} instance.
     * @param bundle the {@link Bundle} to wrap
     */
    public OpeningHoursBundle(final Bundle bundle) {

      this.bundle = bundle;

      if (bundle != null) {

        // Each day getter re-reads the wrapped bundle through readOpeningHours on every call, so
        // callers get a new list each time.
        value = new OpeningHours() {

          @Override public List<OpeningHour> getBankHolidays() {
            return readOpeningHours(OpeningHoursBundle.this, "ot.ban");
          }

          @Override public List<OpeningHour> getFriday() {
            return readOpeningHours(OpeningHoursBundle.this, "ot.fri");
          }

          @Override public List<OpeningHour> getMonday() {
            return readOpeningHours(OpeningHoursBundle.this, "ot.mon");
          }

          @Override public List<OpeningHour> getSaturday() {
            return readOpeningHours(OpeningHoursBundle.this, "ot.sat");
          }

          @Override public List<OpeningHour> getSunday() {
            return readOpeningHours(OpeningHoursBundle.this, "ot.sun");
          }

          @Override public List<OpeningHour> getThursday() {
            return readOpeningHours(OpeningHoursBundle.this, "ot.thu");
          }

          @Override public List<OpeningHour> getTuesday() {
            return readOpeningHours(OpeningHoursBundle.this, "ot.tue");
          }

          @Override public List<OpeningHour> getWednesday() {
            return readOpeningHours(OpeningHoursBundle.this, "ot.wed");
          }
        };
      } else {
        value = null;
      }
    }

    /**
     * Reads one day's list. For example, with "ot.mon" = [bundle, null], it returns
     * [OpeningHourBundle(bundle), null]. A missing or null list gives an empty list.
     */
    public static List<OpeningHour> readOpeningHours(final OpeningHoursBundle openingHoursBundle, final String key) {

      // Read the original list of bundles
      List<Bundle> bundles = openingHoursBundle.bundle.getParcelableArrayList(key);

      // Create an empty list of openingHour
      List<OpeningHour> listofOpeningHours = new ArrayList<>();

      // Ensure we've got bundles
      if (bundles != null) {

        // Iterate through the bundles and add them to the list
        for (final Bundle hourBundle : bundles) {
          // Null entries stay null at their position, so the list keeps the length it was written
          // with.
          listofOpeningHours.add(hourBundle != null ? new OpeningHourBundle(hourBundle) : null);
        }
      }

      return listofOpeningHours;
    }

    /**
     * Inverse of readOpeningHours. A null list gives null, and each non-null hour becomes a bundle
     * with "d.open", "d.close" and "d.day". For example, one hour from 09:00 to 17:00 gives a
     * one-element list with d.open="09:00" and d.close="17:00".
     */
    public static ArrayList<Bundle> toBundleList(final List<? extends OpeningHour> list) {

      ArrayList<Bundle> bundles = null;

      if (list != null) {
        bundles = new ArrayList<>();

        for (OpeningHour openingHour : list) {
          Bundle hourBundle = null;

          if (openingHour != null) {
            hourBundle = new Bundle();
            hourBundle.putString("d.open", openingHour.getStartTime());
            hourBundle.putString("d.close", openingHour.getEndTime());
            hourBundle.putString("d.day", openingHour.getDay());
          }

          bundles.add(hourBundle);
        }
      }

      return bundles;
    }
  }

  /**
   * Null-guard wrapper for the "s.attributes" child; a null bundle gives null attributes.
   */
  public static final class AttributesBundle {

    public final Attributes value;

    /**
     * Creates a new {@link AttributesBundle} instance.
     * @param bundle the {@link Bundle} to wrap
     */
    public AttributesBundle(final Bundle bundle) {
      if (bundle != null) {
        value = new AttributesFromBundle(bundle);
      } else {
        value = null;
      }
    }
  }

  /**
   * Used for the display site, the top-level site and every nested site read by the *FromBundle
   * views. The value reads keys only when its getters are called.
   */
  public static final class SiteBundle {

    public final Bundle bundle;
    public final Site value;

    /**
     * Creates a new {@link SiteBundle} instance.
     * @param bundle the {@link Bundle} to wrap
     */
    public SiteBundle(final Bundle bundle) {
      this.bundle = bundle;
      if (bundle != null) {
        value = new SiteFromBundle(bundle);
      } else {
        value = null;
      }
    }
  }

  /**
   * Blackouts and tags are rebuilt eagerly here, because they are stored under numbered keys. All
   * other offer fields are read lazily by OfferFromBundle from the same bundle.
   */
  public static final class OfferBundle {

    public final Bundle bundle;
    public final Offer value;

    /**
     * Creates a new {@link OfferBundle} instance.
     * @param bundle the bundle to wrap
     */
    public OfferBundle(final Bundle bundle) {

      this.bundle = bundle;

      if (bundle != null) {

        Map<String, Blackout> blackouts = new HashMap<>();

        // Stops at the first missing index. Because toBundle writes every index, null entries
        // included, all written blackouts are read.
        for (int count = 0; bundle.containsKey("o.blackouts" + count); count++) {

          Bundle rawBundle = bundle.getBundle("o.blackouts" + count);
          String key = null;
          BlackoutBundle blackoutBundle = null;

          if (rawBundle != null) {
            key = rawBundle.getString("b.key");
            blackoutBundle = new BlackoutBundle(rawBundle);
          }

          // A null child bundle leaves key and value null, so that entry lands under the null key
          // of the HashMap. A second null entry would replace it.
          blackouts.put(key, blackoutBundle);
        }

        List<Tag> tags = new ArrayList<>();

        // Tags are rebuilt in index order, and a null child becomes a null element, matching what
        // toBundle wrote.
        for (int count = 0; bundle.containsKey("o.tag" + count); count++) {

          Bundle rawBundle = bundle.getBundle("o.tag" + count);

          Timber.v("Tag bundler bundle :" + rawBundle);

          TagBundle tagBundle = null;

          if (rawBundle != null) {
            Timber.v("Tag bundler bundle creating new tag");
            tagBundle = new TagBundle(rawBundle);
          }


          Timber.v("Tag bundler DONE");

          tags.add(tagBundle);
        }

        // The blackout map and tag list are handed over already built, and OfferFromBundle returns
        // them as they are from getBlackouts and getTags.
        value = new OfferFromBundle(bundle, blackouts, tags);
      } else {
        value = null;
      }
    }
  }

  /**
   * Rebuilds a scheme whose tags, site groups and reward tiers are read eagerly from numbered
   * keys, while everything else stays a lazy read of the bundle. fromBundle passes null for the
   * balance bundle, so the scheme's own "ls.loyaltyPoints" child is used.
   */
  public static final class LoyaltySchemeBundle {

    public final Bundle bundle;
    public final LoyaltyScheme value;

    /**
     * Creates a new {@link LoyaltySchemeBundle} instance.
     * @param bundle the bundle to wrap
     * @param loyaltyPointsBundle the bundle holding the scheme balance, may be null
     */
    public LoyaltySchemeBundle(final Bundle bundle, final Bundle loyaltyPointsBundle) {

      this.bundle = bundle;

      if (bundle != null) {
        Bundle innerBundle;
        List<Tag> tags = new ArrayList<>();

        // Same numbered-key loop as offer tags, with the "ls.tag" prefix.
        for (int count = 0; bundle.containsKey("ls.tag" + count); count++) {

          innerBundle = bundle.getBundle("ls.tag" + count);

          Timber.v("Tag bundler bundle :" + innerBundle);

          TagBundle tagBundle = null;

          if (innerBundle != null) {
            Timber.v("Tag bundler bundle creating new tag");
            tagBundle = new TagBundle(innerBundle);
          }


          Timber.v("Tag bundler DONE");

          tags.add(tagBundle);
        }

        // Create the site group bundles
        List<SiteGroup> siteGroups = new ArrayList<>();
        // A null child gives a null element. Otherwise SiteGroupBundle receives the bundle holding
        // "sg.key".
        for (int count = 0; bundle.containsKey("ls.siteGroup" + count); count++) {

          innerBundle = bundle.getBundle("ls.siteGroup" + count);

          siteGroups.add(innerBundle != null ? new SiteGroupBundle(innerBundle) : null);
        }

        // Create the reward tiers
        List<RewardTier> rewardTiers = new ArrayList<>();
        // Each tier bundle, holding its numbered reward events, is passed whole to
        // RewardTierBundle.
        for (int count = 0; bundle.containsKey("ls.rewardTier" + count); count++) {

          innerBundle = bundle.getBundle("ls.rewardTier" + count);

          rewardTiers.add(innerBundle != null ? new RewardTierBundle(innerBundle) : null);
        }

        // The balance bundle argument, when not null, takes precedence over "ls.loyaltyPoints" in
        // LoyaltySchemeFromBundle.getLoyaltyPoints.
        value = new LoyaltySchemeFromBundle(bundle, tags, siteGroups, rewardTiers,
                                            loyaltyPointsBundle);
      } else {
        value = null;
      }
    }

  }

  /**
   * Null-guard wrapper for the "rwde.rewardOffer" child. RewardEventFromBundle.getRewardOffer uses
   * it on every call.
   */
  public static final class RewardOfferBundle {

    public final RewardOffer value;

    /**
     * Creates a new {@link com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayableBundler.RewardOfferBundle} instance.
     * @param bundle the bundle to wrap
     */
    public RewardOfferBundle(final Bundle bundle) {
      if (bundle != null) {
        value = new RewardOfferFromBundle(bundle);
      } else {
        value = null;
      }
    }
  }

  /**
   * Null-guard wrapper that yields a RewardEventFromBundle for a non-null bundle and null
   * otherwise.
   */
  public static final class RewardEventBundle {

    public final RewardEvent value;

    /**
     * Creates a new {@link com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayableBundler.RewardEventBundle} instance.
     * @param bundle the bundle to wrap
     */
    public RewardEventBundle(final Bundle bundle) {
      if (bundle != null) {
        value = new RewardEventFromBundle(bundle);
      } else {
        value = null;
      }
    }
  }

  /**
   * Works in both directions. One constructor builds a bundle from a model, the other wraps a
   * bundle in a lazy model, and both share the "o.mon" to "o.sun" keys and the "oa." entry keys.
   */
  public static final class OfferAvailabilitiesBundle {

    public final Bundle bundle;
    public final OfferAvailabilities value;

    /**
     * Creates a new {@link OfferAvailabilitiesBundle} instance from the given availabilities.
     * @param availabilities the availabilities to bundle
     */
    public OfferAvailabilitiesBundle(final OfferAvailabilities availabilities) {

      // In this direction value is the model passed in, and only the bundle field is newly built.
      value = availabilities;

      if (availabilities != null) {
        Bundle availabilitiesBundle = new Bundle();
        bundle = availabilitiesBundle;
        // Each day becomes a parcelable list of "oa." bundles. toBundleList builds one, so this
        // constructor needs non-null day lists from the availabilities.
        availabilitiesBundle.putParcelableArrayList("o.mon", toBundleList(availabilities.getMonday()));
        availabilitiesBundle.putParcelableArrayList("o.tue", toBundleList(availabilities.getTuesday()));
        availabilitiesBundle.putParcelableArrayList("o.wed", toBundleList(availabilities.getWednesday()));
        availabilitiesBundle.putParcelableArrayList("o.thu", toBundleList(availabilities.getThursday()));
        availabilitiesBundle.putParcelableArrayList("o.fri", toBundleList(availabilities.getFriday()));
        availabilitiesBundle.putParcelableArrayList("o.sat", toBundleList(availabilities.getSaturday()));
        availabilitiesBundle.putParcelableArrayList("o.sun", toBundleList(availabilities.getSunday()));
      } else {
        bundle = null;
      }
    }

    /**
     * Creates a new {@link OfferAvailabilitiesBundle} instance.
     * @param bundle the bundle to wrap
     */
    public OfferAvailabilitiesBundle(final Bundle bundle) {

      // In this direction bundle is the one passed in, and value reads it lazily.
      this.bundle = bundle;

      Timber.v("Offeravailabilities bundler bundle :" + bundle);

      if (bundle != null) {

        Timber.v("Offeravailabilities bundler bundle creating new tag");
        // Each day getter re-reads its list and builds new OfferAvailabilityFromBundle views on
        // every call.
        value = new OfferAvailabilities() {

          @Override public List<OfferAvailability> getFriday() {

            return toOfferAvailabilities(OfferAvailabilitiesBundle.this, bundle.getParcelableArrayList("o.fri"));
          }

          @Override public List<OfferAvailability> getMonday() {

            return toOfferAvailabilities(OfferAvailabilitiesBundle.this, bundle.getParcelableArrayList("o.mon"));
          }

          @Override public List<OfferAvailability> getSaturday() {

            return toOfferAvailabilities(OfferAvailabilitiesBundle.this, bundle.getParcelableArrayList("o.sat"));
          }

          @Override public List<OfferAvailability> getSunday() {

            return toOfferAvailabilities(OfferAvailabilitiesBundle.this, bundle.getParcelableArrayList("o.sun"));
          }

          @Override public List<OfferAvailability> getThursday() {

            return toOfferAvailabilities(OfferAvailabilitiesBundle.this, bundle.getParcelableArrayList("o.thu"));
          }

          @Override public List<OfferAvailability> getTuesday() {

            return toOfferAvailabilities(OfferAvailabilitiesBundle.this, bundle.getParcelableArrayList("o.tue"));
          }

          @Override public List<OfferAvailability> getWednesday() {

            return toOfferAvailabilities(OfferAvailabilitiesBundle.this, bundle.getParcelableArrayList("o.wed"));
          }
        };
      } else {
        value = null;
      }

      Timber.v("Offeravailabilities bundler DONE");
    }

    /**
     * Casts each element to Bundle and wraps it. A null element becomes a null entry through
     * OfferAvailabilityBundle. availabilitiesBundle must not be null, or requireNonNull throws
     * NullPointerException.
     */
    public static List<OfferAvailability> toOfferAvailabilities(
        final OfferAvailabilitiesBundle availabilitiesBundle, final ArrayList<? extends Parcelable> bundles) {

      Objects.requireNonNull(availabilitiesBundle);

      // Create the interim result
      List<OfferAvailability> offerAvailabilities = new ArrayList<>();

      // For each bundle provided
      for (final Parcelable parcelable : bundles) {

        // Add the offer availability read from the bundle
        offerAvailabilities.add(new OfferAvailabilityBundle((Bundle) parcelable).value);
      }

      // Return the result
      return offerAvailabilities;
    }

    /**
     * Converts a list of {@link OfferAvailability} to a list of {@link Bundle}s.
     * @param list the list to convert
     * @return the list of bundles
     */
    public final ArrayList<Bundle> toBundleList(final List<OfferAvailability> list) {

      // Always returns a list. Null entries are kept as null bundles, and the day string goes
      // under "oa.key", which OfferAvailabilityFromBundle.getDay reads.
      ArrayList<Bundle> bundles = new ArrayList<>();

      Bundle availabilityBundle;

      for (final OfferAvailability offerAvailability : list) {

        availabilityBundle = null;

        if (offerAvailability != null) {
          availabilityBundle = new Bundle();
          availabilityBundle.putString("oa.starttime", offerAvailability.getStartTime());
          availabilityBundle.putString("oa.endtime", offerAvailability.getEndTime());
          availabilityBundle.putString("oa.key", offerAvailability.getDay());
        }

        bundles.add(availabilityBundle);
      }

      return bundles;
    }
  }

  /**
   * Null-guard wrapper for one availability bundle, used by toOfferAvailabilities.
   */
  public static final class OfferAvailabilityBundle {

    public final OfferAvailability value;

    public OfferAvailabilityBundle(final Bundle bundle) {

      // These verbose logs mention a tag but are emitted for each offer availability.
      Timber.v("Tag bundler bundle :" + bundle);

      if (bundle != null) {
        Timber.v("Tag bundler bundle creating new tag");
        value = new OfferAvailabilityFromBundle(bundle);
      } else {
        value = null;
      }

      Timber.v("Tag bundler DONE");
    }
  }

  /**
   * Shared by OfferFromBundle and LoyaltySchemeFromBundle, which build one on every
   * getTermsAndConditions call, and gives null for a missing terms child.
   */
  public static final class TermsBundle {

    public final Bundle bundle;
    public final TermsAndConditions value;

    /**
     * Creates a new {@link TermsBundle} instance.
     * @param bundle the bundle to wrap
     */
    public TermsBundle(final Bundle bundle) {
      this.bundle = bundle;
      if (bundle != null) {
        value = new TermsFromBundle(bundle);
      } else {
        value = null;
      }
    }
  }

  /**
   * Rebuilds a balance from an "lb." bundle. Stamp collections are read eagerly from numbered
   * keys, while the passbook URL, points total and transaction id stay lazy reads.
   */
  public static final class SchemeBalanceBundle {

    public final Bundle bundle;
    public final LoyaltySchemeBalance value;

    /**
     * Creates a new {@link SchemeBalanceBundle} instance.
     * @param bundle the bundle to wrap
     */
    public SchemeBalanceBundle(final Bundle bundle) {

      this.bundle = bundle;

      if (bundle != null) {

        Timber.v("Scheme balance init bundle is:" + bundle);

        List<LoyaltySchemeBalanceStampCollection> collections = new ArrayList<>();
        Bundle rawBundle;

        // Stops at the first missing "lb.collection" index. A null child becomes a null element in
        // the list.
        for (int count = 0; bundle.containsKey("lb.collection" + count); count++) {

          rawBundle = bundle.getBundle("lb.collection" + count);

          collections.add(rawBundle != null ? new SavedLoyaltyStampCollection(rawBundle) : null);
        }

        // The collections list goes in already built, and SchemeBalanceFromBundle returns it as it
        // is from getStampCollection.
        value = new SchemeBalanceFromBundle(bundle, collections);
      } else {
        value = null;
      }
    }
  }
}
