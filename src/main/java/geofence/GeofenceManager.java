/*
 * Keeps the system geofences in step with the sites nearest the user. setupFences turns up to 99
 * of the nearest configured sites into SiteFence values and passes them to updateFences.
 * updateFences works out which remembered fences are no longer wanted and asks the geofencing
 * client to remove them; the outcome reaches handleRemovalResult either directly or through
 * RemoveFencesCallback. handleRemovalResult prunes the remembered list, builds requests for the
 * fences not yet remembered plus a 10 km refresh fence, and submits them, with AddFencesCallback
 * recording the result in trackedFences. lastSetupTime is reset to 0 under lock when
 * handleRemovalResult finishes or setupFences hits a general exception.
 */
package geofence;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Build;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.geofence.GeoFenceReceiverService;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;
import com.vallera.branovan.android.client.whitelabel.lib.utils.VersionUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.LocationSorter;
import com.vallera.branovan.android.sdk.model.Site;

import app.strings.ClassNameUtils;

import mapping.DisplayableMapper;

import logging.Logger2;

import app.site.SiteSettings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handles updating geofences
 */
public final class GeofenceManager
{
    /**
     * Fence which is used to detect when the user leaves a 10 km radius around the last registered location
     */
    public static final String REFRESH_FENCE_ID = ClassNameUtils.buildKey(GeofenceManager.class, new StringBuilder(), ".refreshFence");

    public final GeofencingClient geofencingClient;
    /**
     * Fences believed to be registered with the system. It is changed from the remove and add
     * completion callbacks, and the copy-on-write list lets handleRemovalResult iterate it while
     * those callbacks write.
     */
    public final CopyOnWriteArrayList<SiteFence> trackedFences;
    public long lastSetupTime = 0;
    public final WhiteLabelApplication app;
    /**
     * Guards lastSetupTime, the only field written inside it.
     */
    public final Object lock = new Object();


    public GeofenceManager(WhiteLabelApplication app) {
        this.app = app;
        geofencingClient = LocationServices.getGeofencingClient(app);
        trackedFences = new CopyOnWriteArrayList<>();
    }


    public void setupFences() {
        try {
            var location = app.getLastKnownLocation();
            Logger2.log.debug("Setting up fences now, current location: %s", location);
            List<Displayable> sites = DisplayableMapper.toDisplayables(app.config.getSites());
            // Sorting nearest first means the loop below keeps the closest sites.
            LocationSorter.sortByDistance(sites, location);
            // Collected in a HashSet, so SiteFence equals and hashCode decide which entries
            // collapse. The same set is later pruned in handleRemovalResult and handed to
            // AddFencesCallback.
            final var fencesToTrack = new HashSet<SiteFence>();
            // Takes at most 99 sites, so with the refresh fence one request holds at most 100
            // entries.
            for (int n = 0; n < 99 && n < sites.size(); n++) {
                var site = sites.get(n);
                fencesToTrack.add(SiteFence.fromSite(site.getItemSite(), app.getAppSettings()));
            }
            try {
                updateFences(fencesToTrack, location);
            } catch (SecurityException e) {
                Logger2.log.exception(e, "Security exception");
            }
        } catch (Exception ex) {
            Logger2.log.exception(ex, "Exception when setting up fences");
            synchronized (lock) {
                // Any other failure resets lastSetupTime to 0.
                lastSetupTime = 0;
            }
        }
    }


    /**
     * Every call builds the same action, extras and request code with FLAG_UPDATE_CURRENT, so
     * adding fences and removing all fences by intent refer to the same PendingIntent. On Android
     * 12 and later a mutability flag is required, and mutable lets the system add event data to
     * the intent.
     */
    public PendingIntent createPendingIntent() {
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                    : PendingIntent.FLAG_UPDATE_CURRENT;

        Intent intent = new Intent(app, GeoFenceReceiverService.class);
        intent.setAction("com.vallera.branovan.android.client.whitelabel.lib.geofence.GeoFenceReceiverService.intent.RECEIVED");
        intent.putExtra(GeoFenceReceiverService.REFRESHING_FENCE_EXTRA, REFRESH_FENCE_ID);
        // These extras arrive with every geofence event. They let the receiver recognise the
        // refresh fence id and tell it how long to stay alive.
        intent.putExtra(GeoFenceReceiverService.STAY_ALIVE_SECONDS_EXTRA, 15);
        return PendingIntent.getBroadcast(app, 1212431, intent, flags);
    }


    /**
     * toRemove is the remembered fences minus the wanted ones, matched by SiteFence.equals. For
     * example, tracked {A, B, C} and wanted {B, C, D} give toRemove {A}.
     */
    public void updateFences(Collection<SiteFence> fences, Location location) {
        ArrayList<SiteFence> toRemove = new ArrayList<>(trackedFences);
        Logger2.log.debug("Currently tracking %s fences (remembered fences)", trackedFences.size());
        toRemove.removeAll(fences);
        Logger2.log.debug("Fences that we should not be tracking any more count: %s", toRemove.size());
        for (SiteFence fence : toRemove) {
            Logger2.log.debug("Fence to remove: %s", fence);
        }
        PendingIntent pendingIntent = createPendingIntent();
        // With nothing to remove and something already tracked, the client is skipped and
        // handleRemovalResult runs synchronously on this thread.
        if (toRemove.isEmpty() && trackedFences.size() > 0) {
            // Nothing to remove, continue with adding
            handleRemovalResult(true, toRemove, fences, location);
        } else if (toRemove.size() != 99
                   && trackedFences.size() != 0
                   && app.getAppSettings().getLocationRadius() != 0) {
            // Remove individual geofences
            Logger2.log.debug("Removing individual fences");
            // Reached when fences are tracked, the count to remove is not exactly 99, and the
            // radius setting is non-zero. Fences are removed by their request ids, which are the
            // site keys set when they were added.
            ArrayList<String> ids = new ArrayList<>();
            for (SiteFence f : toRemove) {
                ids.add(f.key);
            }
            Task task = geofencingClient.removeGeofences(ids);
            task.addOnCompleteListener(new RemoveFencesCallback(this, toRemove, fences, location));
        } else {
            // Remove all fences
            Logger2.log.debug("Removing all fences using pending intent");
            // Also taken when nothing is tracked yet. Removing by the shared intent drops every
            // fence registered with it, including ones the empty list does not know of, and since
            // toRemove is then empty every wanted fence is added afterwards.
            Task task = geofencingClient.removeGeofences(pendingIntent);
            task.addOnCompleteListener(new RemoveFencesCallback(this, toRemove, fences, location));
        }
    }


    /**
     * Mutates the caller's fences collection. After pruning it holds only the fences not still
     * remembered, and that same collection is what AddFencesCallback later merges into
     * trackedFences.
     */
    public void handleRemovalResult(boolean success,
                                    List<SiteFence> toRemove,
                                    Collection<SiteFence> fences,
                                    Location location) {
        Logger2.log.debug("Removing geo fences result was success: %s", success);
        if (success) {
            trackedFences.removeAll(toRemove);
        } else {
            // On failure forget all remembered fences so that they are added again
            trackedFences.clear();
        }
        Logger2.log.debug("After removal, updated remembered geofence tracking list count: %s fences", trackedFences.size());
        for (SiteFence f : trackedFences) {
            // Keeps still-registered fences from being added twice. For example, wanted {B, C, D}
            // with remembered {B, C} leaves only D to add.
            fences.remove(f);
        }
        Logger2.log.debug("Will be adding %s new fences (+1 refresh fence update)", fences.size());
        PendingIntent pendingIntent = createPendingIntent();
        int defaultRadius = app.getAppSettings().getLocationRadius();
        // A radius setting of zero or less skips all adding, including the refresh fence, but
        // lastSetupTime is still reset below.
        if (defaultRadius > 0) {
            // Finally add the new fences
            ArrayList<Geofence> geoFencesList = new ArrayList<>();
            int added = 0;
            for (SiteFence index : fences) {
                // Sites without a location are skipped with a warning but stay in fences.
                if (index.location != null) {
                    // Caps site fences at 100. Only fences that built without a SecurityException
                    // are counted.
                    if (added < 100) {
                        try {
                            int radius;
                            try {
                                // The per-site radius string wins, and null, "0" or an unparsable
                                // value falls back to the app default. For example, "250" gives
                                // 250, while "abc" gives defaultRadius.
                                radius = index.radius != null ? Integer.parseInt(index.radius) : defaultRadius;
                                if (radius == 0) {
                                    radius = defaultRadius;
                                }
                            } catch (Exception ex) {
                                Logger2.log.exception(ex, "Failed to parse radius string to int: %s", index.radius);
                                radius = defaultRadius;
                            }
                            String key = index.key;
                            String name = index.name;
                            Geofence.Builder geofence = new Geofence.Builder();
                            geofence.setCircularRegion(index.location.getLatitude(), index.location.getLongitude(), radius);
                            geofence.setRequestId(key);
                            int loiteringDelay = app.getAppSettings().getGeofenceLoiteringDelay();
                            // A positive loitering delay selects the transition mask used with
                            // that delay and passes the delay on. Otherwise the other mask is
                            // used, which the existing comment calls immediate.
                            if (loiteringDelay > 0) {
                                // With loitering delay
                                geofence.setTransitionTypes(6);
                                geofence.setLoiteringDelay(loiteringDelay);
                            } else {
                                // Immediate fires
                                geofence.setTransitionTypes(3);
                            }
                            geofence.setExpirationDuration(-1L); // No expiration
                            int responsiveness = app.getAppSettings().getGeofenceNotificationResponsiveness();
                            // Responsiveness is set only when positive; otherwise the builder
                            // keeps its default.
                            if (responsiveness > 0) {
                                geofence.setNotificationResponsiveness(responsiveness);
                            }
                            Geofence geo = geofence.build();
                            geoFencesList.add(geo);
                            added++;
                            String loc = index.location != null
                                         ? index.location.getLatitude() + "," + index.location.getLongitude()
                                         : "";
                            Logger2.log.debug("Adding fence %s (%s, %s, %s radius: %s)", added, name, key, loc, radius);
                        } catch (SecurityException e) {
                            Logger2.log.exception(e, "Security exception when registering location fence");
                        }
                    }
                } else {
                    Logger2.log.warning("Location is null for site: %s", index.name);
                }
            }
            // The refresh fence is registered only when a current location is known. It is centred
            // on that location and uses REFRESH_FENCE_ID, so the receiver can tell it apart from
            // site fences.
            if (location != null) {
                // Register refresh location fence
                try {
                    Geofence.Builder refresh = new Geofence.Builder();
                    // The radius is in metres, so 10000 matches the 10 km described on
                    // REFRESH_FENCE_ID.
                    refresh.setCircularRegion(location.getLatitude(), location.getLongitude(), 10000.f);
                    refresh.setRequestId(REFRESH_FENCE_ID);
                    refresh.setTransitionTypes(2);
                    refresh.setExpirationDuration(-1L); // No expiration
                    Geofence geo = refresh.build();
                    geoFencesList.add(geo);

                    String loc = location.getLatitude() + "," + location.getLongitude();
                    Logger2.log.debug("Adding fence %s (%s, %s, %s radius: %s)", added + 1, "refresh", loc, REFRESH_FENCE_ID,
                                      10000);
                } catch (SecurityException e) {
                    Logger2.log.exception(e, "Security exception when registering refresh location fence");
                }
            } else {
                Logger2.log.warning("Cannot register user fence as current location is null");
            }
            try {
                Logger2.log.debug("Adding geofences now");
                Logger2.log.debug("Geo responsiveness: %s loitering delay: %s",
                                  app.getAppSettings().getGeofenceNotificationResponsiveness(),
                                  app.getAppSettings().getGeofenceLoiteringDelay());
                // With an empty list no request is sent and no add callback runs, so trackedFences
                // keeps only what survived removal.
                if (geoFencesList.size() > 0) {
                    // The initial trigger depends on the loitering delay setting.
                    int geoAction = app.getAppSettings().getGeofenceLoiteringDelay() > 0 ? 4 : 1;
                    GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
                    builder.setInitialTrigger(geoAction);
                    builder.addGeofences(geoFencesList);
                    GeofencingRequest request = builder.build();
                    Task task = geofencingClient.addGeofences(request, pendingIntent);
                    // On success the callback merges the pruned fences into trackedFences, and on
                    // failure it clears the list so the next setup re-adds everything.
                    task.addOnCompleteListener(new AddFencesCallback(this, fences));
                }
            } catch (SecurityException e) {
                Logger2.log.exception(e, "Security exception");
            }
        }
        Logger2.log.debug("Setupfences DONE");
        // This runs right after submitting, before the add task completes, and also when nothing
        // was added.
        synchronized (lock) {
            lastSetupTime = 0;
        }
    }


    /**
     * Fence data built from a site and the app settings
     */
    public static final class SiteFence
    {
        /**
         * The three int settings are copied from app settings when the fence is built and take
         * part in equals. A settings change therefore makes every wanted fence differ from its
         * remembered copy, so the old ones are removed and the new ones added.
         */
        public int defaultRadius;
        public String key;
        /**
         * Kept as the site's raw string and parsed only when the Geofence is built.
         */
        public String radius;
        public int loiteringDelay;
        public int responsiveness;
        public Location location;
        public String name;


        public SiteFence() {
        }


        /**
         * Copies the site's key, radius string, location and name and the current app settings
         * into a fresh instance. The key becomes the geofence request id.
         */
        public static SiteFence fromSite(Site site, SiteSettings appSettings) {
            var result = new SiteFence();
            result.key = site.getSiteKey();
            result.defaultRadius = appSettings.getLocationRadius();
            result.radius = site.getLocationRadius();
            result.loiteringDelay = appSettings.getGeofenceLoiteringDelay();
            result.responsiveness = appSettings.getGeofenceNotificationResponsiveness();
            result.location = site.getLocation();
            result.name = site.getName();
            return result;
        }


        /**
         * Compares all settings, key, radius string and name, then the exact coordinates.
         * BigDecimal.compareTo ignores scale, so equal doubles always match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            Class<?> oClass = o.getClass();
            if (SiteFence.class != oClass) {
                return false;
            }

            var that = (SiteFence) o;
            boolean equals = defaultRadius == that.defaultRadius &&
                             loiteringDelay == that.loiteringDelay &&
                             responsiveness == that.responsiveness &&
                             Objects.equals(key, that.key) &&
                             Objects.equals(radius, that.radius) &&
                             Objects.equals(name, that.name);
            // Two distinct instances where either lacks a location are never equal. Such a fence
            // can be matched only by the same object, for example in removeAll against
            // trackedFences.
            if (location != null && that.location != null) {
                var thiLat = BigDecimal.valueOf(location.getLatitude());
                var othLat = BigDecimal.valueOf(that.location.getLatitude());
                var thiLng = BigDecimal.valueOf(location.getLongitude());
                var othLng = BigDecimal.valueOf(that.location.getLongitude());
                if (thiLat.compareTo(othLat) != 0 || thiLng.compareTo(othLng) != 0)
                    equals = false;
            } else {
                // Fences without a location on either side are never equal
                equals = false;
            }
            return equals;
        }


        @Override
        public int hashCode() {
            // Hashes the same fields equals compares, adding the boxed latitude and longitude only
            // when a location exists.
            return location != null
                   ? Arrays.hashCode(new Object[]{
                    defaultRadius,
                    key,
                    radius,
                    loiteringDelay,
                    responsiveness,
                    name,
                    location.getLatitude(),
                    location.getLongitude(),
            })
                   : Arrays.hashCode(new Object[]{
                           defaultRadius,
                           key,
                           radius,
                           loiteringDelay,
                           responsiveness,
                           name,
                   });
        }


        @Override
        public String toString() {
            String loc = location != null ? location.getLatitude() + "," + location.getLongitude() : "";
            return String.format("GeofenceSite, name: %s key: %s location: %s", name, key, loc);
        }
    }
}
