package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.location.Location;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders displayables by their distance from a location.
 */
public final class LocationSorter {

    private LocationSorter() {
    }

    /**
     * Sorts the list in place, nearest first. Items without a location go last. A null location
     * leaves the list as it is.
     */
    public static void sortByDistance(final List<Displayable> items, final Location location) {
        if (items == null || location == null) {
            return;
        }
        Collections.sort(items, new Comparator<Displayable>() {
            @Override
            public int compare(final Displayable first, final Displayable second) {
                final Location firstLocation = first.getLocation();
                final Location secondLocation = second.getLocation();
                if (firstLocation == null || secondLocation == null) {
                    return firstLocation == null ? (secondLocation == null ? 0 : 1) : -1;
                }
                return Float.compare(location.distanceTo(firstLocation), location.distanceTo(secondLocation));
            }
        });
    }
}
