/*
 * Formats and orders places by distance from a location. formatDistance turns the straight-line
 * distance between two Locations into kilometres or miles as a two-decimal string, and
 * formatDistanceFromCurrent feeds it the application's last known location and the metric resource
 * flag. sortByDistance sorts Displayable items in place with LocationComparator, which puts nearer
 * items first and items without a location last, and falls back to newest-first dates on ties.
 * describeLocation renders a Location as text for logging.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.Context;
import android.location.Location;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.Offer;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import timber.log.Timber;

public final class DistanceFormatter
{
  /**
   * Reads the same system_of_measurement_metric resource that formatDistanceFromCurrent uses, so
   * the label matches the number's unit.
   */
  public static String getDistanceUnitLabel (Context context)
  {
    if (context.getResources().getBoolean(R.bool.system_of_measurement_metric)) {
      return TextHelper.getThemeString(context, R.string.EE_UNIT_KILOMETRES);
    } else {
      return TextHelper.getThemeString(context, R.string.EE_UNIT_MILES);
    }
  }

  /**
   * Returns null when the destination is null, and "0.00" when only the origin is null. Example:
   * 1500 m in metric gives 1.5, printed "1.50"; in imperial 1500 × 6.2137E-4 ≈ 0.932, printed
   * "0.93".
   */
  public static String formatDistance (Location fromLocation, Location toLocation, boolean useMetric)
  {
    double distance;
    if (toLocation != null) {
      if (fromLocation != null) {
        float distanceInMeters = fromLocation.distanceTo(toLocation);
        if (useMetric) {
          distance = (distanceInMeters * 0.001D);
        } else {
          distance = (distanceInMeters * 6.2137E-4D);
        }
      } else {
        distance = 0.0D;
      }

      String formatted;
      // Distances up to 0.012 units, about 12 m in metric, print as "0.00" instead of rounding to
      // "0.01".
      if (distance > 0.012D) {
        DecimalFormat df1 = new DecimalFormat();
        df1.setMaximumFractionDigits(2);
        df1.setMinimumFractionDigits(0);
        df1.setGroupingUsed(false);
        if (useMetric) {
          // Locale.ENGLISH keeps the decimal separator a period whatever the device locale.
          formatted = String.format(Locale.ENGLISH, "%.2f", distance);
        } else {
          formatted = String.format(Locale.ENGLISH, "%.2f", distance);
        }
      } else {
        formatted = "0.00";
      }

      return formatted;
    } else {
      Timber.d("Cannot find distance to location as loc is null!", new Object[0]);
    }

    return null;
  }

  public static String describeLocation (Location loc)
  {
    if (loc == null) {
      return "(null)";
    }
    return new StringBuilder("[Location: (").append(loc.getLatitude()).append(",").append(loc.getLongitude()).append(") @")
        .append(new Date(loc.getTime())).append(" acc:").append(loc.getAccuracy()).append(" from:").append(loc.getProvider()).append("]").toString();
  }

  /**
   * Sorts the list in place; with a null current location the existing order is kept.
   */
  public static void sortByDistance (List<Displayable> items, Location currentLocation)
  {
    Timber.d("Sorting by location, current location:" + currentLocation, new Object[0]);
    if (currentLocation != null) {
      Collections.sort(items, new LocationComparator(currentLocation));
    }

    Timber.d("Sorted by location, current location:" + currentLocation);
  }

  public static String formatDistanceFromCurrent (WhiteLabelApplication whiteLabelApplication, Location locationToForCalc)
  {
    if (locationToForCalc != null) {
      Location currentLoc = whiteLabelApplication.getLastKnownLocation();
      boolean isMetric = whiteLabelApplication.getResources().getBoolean(R.bool.system_of_measurement_metric);
      return formatDistance(currentLoc, locationToForCalc, isMetric);
    } else {
      return null;
    }
  }

  /**
   * Compares by distance from the held location; dates decide when both items lack a location,
   * when the held location is null, or when the two distances are exactly equal.
   */
  public static final class LocationComparator implements Comparator<Displayable>
  {
    public final Location location;

    public LocationComparator (Location location)
    {
      this.location = location;
    }

    /**
     * Newer dates sort first: a later left date makes right.compareTo(left) negative. Items that
     * are neither offers nor loyalty schemes, or that have no date, compare as equal.
     */
    public final int comparePublishedDates (Displayable leftValue, Displayable rightValue)
    {
      Date dateForLeft = null;
      Date dateForRight = null;
      if (leftValue.isOffer()) {
        dateForLeft = ((Offer) leftValue.item).getPublishedOn();
      } else if (leftValue.isLoyaltyScheme()) {
        dateForLeft = ((LoyaltyScheme) leftValue.item).getStateChangedOn();
      }

      if (rightValue.isOffer()) {
        dateForRight = ((Offer) rightValue.item).getPublishedOn();
      } else if (rightValue.isLoyaltyScheme()) {
        LoyaltyScheme scheme = (LoyaltyScheme) rightValue.item;
        dateForRight = scheme.getStateChangedOn();
        Timber.v("State changed on for :" + scheme.getName() + " date:" + scheme.getStateChangedOn(), new Object[0]);
      }

      if (dateForLeft != null && dateForRight != null) {
        return dateForRight.compareTo(dateForLeft);
      } else {
        return 0;
      }
    }

    @Override
    public final int compare (Displayable leftValue, Displayable rightValue)
    {
      Location leftLocation = leftValue.getLocation();
      Location rightLocation = rightValue.getLocation();
      if (leftLocation == null && rightLocation == null) {
        return comparePublishedDates(leftValue, rightValue);
      } else if (this.location == null) {
        return comparePublishedDates(leftValue, rightValue);
      } else if (leftLocation == null) {
        Timber.d("Location is null for an item:" + leftValue.getName(), new Object[0]);
        return 1;
      } else if (rightLocation == null) {
        Timber.d("Location is null for an item:" + rightValue.getName(), new Object[0]);
        return -1;
      } else {
        float value1 = location.distanceTo(leftLocation);
        float value2 = location.distanceTo(rightLocation);
        if (value1 < value2) {
          return -1;
        } else if (value1 > value2) {
          return 1;
        } else {
          return comparePublishedDates(leftValue, rightValue);
        }
      }
    }
  }
}
