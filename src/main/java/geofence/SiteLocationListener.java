/*
 * Reacts to a location fix by sorting all configured sites nearest first, asking the application
 * to start region monitoring for them, and then counting down the shared latch so a waiting caller
 * can continue. Null fixes are ignored and do not count the latch down. The provider status
 * callbacks do nothing.
 */
package geofence;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.geofence.GeoFenceReceiverService;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;
import com.vallera.branovan.android.client.whitelabel.lib.utils.LocationSorter;
import com.vallera.branovan.android.sdk.model.Site;

import mapping.DisplayableMapper;

import logging.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Refresh the sites for geofencing manager according to user's current location
 */
public final class SiteLocationListener implements LocationListener
{

    public final GeoFenceReceiverService service;
    public final Context context;
    public final CountDownLatch latch;


    public SiteLocationListener(GeoFenceReceiverService service,
                                Context context,
                                CountDownLatch latch) {
        this.service = service;
        this.context = context;
        this.latch = latch;
    }


    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            Logger2.log.debug("Refreshing sites, got current fix: (%s,%s)",
                              location.getLatitude(), location.getLongitude());
            // If getApplicationContext returns null, the site refresh is skipped but the latch is
            // still counted down below.
            WhiteLabelApplication app = (WhiteLabelApplication) context.getApplicationContext();
            if (app != null) {
                List<Displayable> resources = DisplayableMapper.toDisplayables(app.config.getSites());
                LocationSorter.sortByDistance(resources, location);
                ArrayList<Site> sites = new ArrayList<>();
                for (Displayable resource : resources) {
                    sites.add(resource.getItemSite());
                }
                // The full sorted list is passed with no cap here, nearest site first.
                app.startRegionMonitoring(sites);
            }
            // Runs once per non-null fix, whether or not the application was available, so one
            // real fix is enough to release a latch created with a count of one.
            latch.countDown();
        } else {
            Logger2.log.debug("Ignoring null location");
        }
    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }


    @Override
    public void onProviderEnabled(String provider) {
    }


    @Override
    public void onProviderDisabled(String provider) {
    }

}
