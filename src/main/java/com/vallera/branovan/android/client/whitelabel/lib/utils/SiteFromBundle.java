/*
 * Presents a site stored in an "s." Bundle, reading each key only when a getter is called, so
 * later changes to the bundle show through. Nested address, opening hours and attributes are
 * rebuilt as new null-guarded wrapper views on every call.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.location.Location;
import android.os.Bundle;

import com.vallera.branovan.android.sdk.model.Address;
import com.vallera.branovan.android.sdk.model.Attributes;
import com.vallera.branovan.android.sdk.model.OpeningHours;
import com.vallera.branovan.android.sdk.model.Site;

import java.util.Collections;
import java.util.List;

public final class SiteFromBundle implements Site {

    private final Bundle bundle;

    /**
     * Creates a new {@link com.vallera.branovan.android.client.whitelabel.lib.utils.SiteFromBundle} instance. Given a {@link Bundle} instance will wrap
     * around that, so may access it at any time to obtain the necessary data.
     * @param bundle the bundle to take date from
     */
    public SiteFromBundle(final Bundle bundle) {
      this.bundle = bundle;
    }

    /**
     * Null when "s.address" is missing or holds a null bundle.
     */
    @Override public Address getAddress() {
      return new DisplayableBundler.AddressBundle(bundle.getBundle("s.address")).value;
    }

    @Override public String getImageUrl() {
      return bundle.getString("s.imageurl");
    }

    @Override public String getName() {
      return bundle.getString("s.name");
    }

    /**
     * Each call builds a new view whose day getters re-read their "ot." lists.
     */
    @Override public OpeningHours getOpeningHours() {
      return new DisplayableBundler.OpeningHoursBundle(bundle.getBundle("s.ohours")).value;
    }

    /**
     * An absent key gives an empty immutable list, and a stored list is returned as it is.
     */
    @Override public List<String> getSiteGroupKeys() {

      List<String> siteGroupKeys;

      if (bundle.containsKey("s.sg")) {
        siteGroupKeys = bundle.getStringArrayList("s.sg");
      } else {
        siteGroupKeys = Collections.emptyList();
      }

      return siteGroupKeys;
    }

    @Override public String getContactPhone() {
      return bundle.getString("s.tel");
    }

    @Override public String getAccountKey() {
      return bundle.getString("s.accountkey");
    }

    @Override public String getContactEmail() {
      return bundle.getString("s.email");
    }

    @Override public String getContactName() {
      return bundle.getString("s.contactname");
    }

    @Override public String getOpeningDetails() {
      return bundle.getString("s.openingdetails");
    }

    @Override public String getSiteKey() {
      return bundle.getString("s.sitekey");
    }

    @Override public Location getLocation() {
      return bundle.getParcelable("s.location");
    }

    /**
     * An absent key gives an empty immutable list, the same as for the site group keys.
     */
    @Override public List<String> getPods() {
      List<String> pods;

      if (bundle.containsKey("s.pods")) {
        pods = bundle.getStringArrayList("s.pods");
      } else {
        pods = Collections.emptyList();
      }

      return pods;
    }

    /**
     * getBoolean gives false when the key is absent.
     */
    @Override public boolean isHidden() {
      return bundle.getBoolean("s.hidden");
    }

    @Override public String getLocationRadius() {
      return bundle.getString("s.locationRadius");
    }

    @Override public String getDescription() {
      return bundle.getString("s.desc");
    }

    /**
     * Null when "s.attributes" is missing or null. Otherwise a new AttributesFromBundle is built
     * for each call.
     */
    @Override public Attributes getAttributes() {
      return new DisplayableBundler.AttributesBundle(bundle.getBundle("s.attributes")).value;
    }
  }
