/*
 * Handles geofence transition broadcasts. For each triggering fence it either requests a fresh
 * location fix, when the refresh fence is exited, or stores an entry time in preferences and
 * reports an ENTRY or EXIT dwell event through the SDK. The location listener and every dwell
 * report listener get the same CountDownLatch, sized to the number of triggering fences. The
 * receiver keeps the broadcast alive with goAsync until that latch reaches zero or the stay-alive
 * time runs out. DwellTimeReportListener handles each reply, showing the returned beacon as an
 * in-app dialog while the app is resumed and as a notification otherwise, then counts the latch
 * down.
 */
package com.vallera.branovan.android.client.whitelabel.lib.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import androidx.lifecycle.Lifecycle;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.utils.AppPreferences;
import com.vallera.branovan.android.sdk.message.DwellTimeMessage;
import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.model.Beacon;
import com.vallera.branovan.android.sdk.model.DwellTime;

import geofence.SiteLocationListener;
import app.strings.ClassNameUtils;
import app.location.LocationForwarder;
import app.location.LocationProvider;
import logging.Logger2;
import app.messages.PushHolder;
import notifications.BeaconNotifier;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GeoFenceReceiverService extends BroadcastReceiver {

    /**
     * Intent extra key holding the request id of the fence whose exit triggers a site refresh; the
     * key is built by ClassNameUtils.buildKey from this class and a suffix.
     */
    public static final String REFRESHING_FENCE_EXTRA = ClassNameUtils.buildKey(GeoFenceReceiverService.class, new StringBuilder(), ".refreshingFenceKey");

    /**
     * Intent extra key for how many seconds the receiver waits for pending replies; onReceive uses
     * 15 when the extra is absent.
     */
    public static final String STAY_ALIVE_SECONDS_EXTRA = ClassNameUtils.buildKey(GeoFenceReceiverService.class, new StringBuilder(), ".stayAliveSeconds");

    /**
     * @param context application context, required to determine if we actually have an entry time
     * @param b       beacon to look up
     * @return true if an entry time is recorded for the beacon
     */
    public final boolean hasEntryTime(final Context context, final Beacon b) {
        final WhiteLabelApplication app = (WhiteLabelApplication) context.getApplicationContext();
        // Any stored dwell value above -1 counts as a recorded entry, so -1 or below means no
        // entry; a null application context also yields false.
        return app != null && app.preferences.getFenceDwellMinutes(b) > -1L;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {

        Logger2.logWriter.info("onReceive() for intent %s", intent);
        Logger2.logWriter.info("Handling intent now ... ");

        // With no context or intent the method returns at once, before goAsync, so the broadcast
        // ends immediately.
        if (intent == null || context == null) {
            return;
        }

        // If the extra is absent, the broadcast is kept alive for at most 15 seconds while waiting
        // for the reports.
        int stayAliveSeconds = 15;
        // Example: an intent carrying 30 waits up to 30 seconds; without the extra, getIntExtra
        // returns the default of 15.
        stayAliveSeconds = intent.getIntExtra(STAY_ALIVE_SECONDS_EXTRA, stayAliveSeconds);

        Logger2.logWriter.info("Intent action is %s", intent.getAction());

        // GeofencingEvent.fromIntent reads the Play services geofencing data carried by the
        // broadcast.
        final GeofencingEvent event = GeofencingEvent.fromIntent(intent);

        final int errorCode = event.getErrorCode();
        // Only an error code of -1 counts as success; any other code is logged and all fence
        // handling is skipped, so no latch is created and goAsync is never called.
        final boolean hasError = errorCode != -1;

        // Transition codes: 1 = enter, 2 = exit, 4 = dwell
        final int transition = event.getGeofenceTransition();
        final boolean isEnter = transition == 1;
        final boolean isExit = transition == 2;
        final boolean isDwell = transition == 4;

        // Null when no fences came with the intent. With no fence list, no latch is created and
        // onReceive returns without waiting.
        final List<Geofence> gfences = event.getTriggeringGeofences();

        final Location triggeringLocation = event.getTriggeringLocation();

        if (hasError) {

            Logger2.logWriter.debug("Error with geofence: %s", errorCode);

        } else {

            // May be null, in which case fenceId.equals(null) is false and no fence is treated as
            // the refresh fence.
            final String refreshingFence = intent.getStringExtra(REFRESHING_FENCE_EXTRA);

            if (gfences != null) {

                // One count per triggering fence, and each listener started below receives this
                // latch. Example: three fences give a count of 3, and the wait ends before the
                // timeout only after the latch has been counted down three times.
                final CountDownLatch l = new CountDownLatch(gfences.size());

                for (final Geofence f : gfences) {

                    // The request id is also the key passed to Beacon.get below to find the
                    // fence's beacon.
                    final String fenceId = f.getRequestId();

                    // Leaving the refresh fence requests a new location fix instead of reporting dwell time
                    if (isExit && fenceId.equals(refreshingFence)) {

                        Logger2.logWriter.info("EXIT %s", fenceId);
                        Logger2.logWriter.info("Refresh fence exit, refreshing sites, requesting location fix...");

                        final WhiteLabelApplication myApp = (WhiteLabelApplication) context.getApplicationContext();
                        if (myApp != null) {

                            // The fix is delivered to this listener through a LocationForwarder;
                            // the listener gets this receiver, the context and the shared latch.
                            final SiteLocationListener listener = new SiteLocationListener(this, context, l);

                            LocationProvider tracker = myApp.locationTracker;
                            // Locking the tracker keeps this request from interleaving with other
                            // code that synchronizes on the same LocationProvider.
                            synchronized (tracker) {
                                Logger2.logWriter.info("Requesting current location ...");
                                tracker.requestLocation(new LocationForwarder(listener));
                            }
                        }

                    } else {

                        if (isEnter || isDwell) {

                            Logger2.logWriter.info("ENTER %s", fenceId);

                            final Beacon beacon = Beacon.get(fenceId);

                            final WhiteLabelApplication application = (WhiteLabelApplication) context.getApplicationContext();
                            if (application != null) {

                                // Save dwell time only when we don't already have an entry time recorded
                                if (!hasEntryTime(context, beacon)) {
                                    Logger2.logWriter.info("Saving dwell time for beacon %s", beacon.getSiteKey());
                                    final AppPreferences preferences = application.preferences;
                                    // The key is the dwell prefix plus the site key; the stored
                                    // value is wall-clock milliseconds, read back through
                                    // getFenceDwellMinutes on exit.
                                    final String entryKey = AppPreferences.fenceDwellPrefixKey + beacon.getSiteKey();
                                    // apply makes the value visible in memory at once and writes
                                    // it to disk in the background.
                                    preferences.preferences.edit().putLong(entryKey, System.currentTimeMillis()).apply();
                                }

                                // Report every fence entry, re-entries included
                                final DwellTime.Builder request = new DwellTime.Builder();
                                request.setSiteKey(beacon.getSiteKey());
                                request.setEventType("ENTRY");
                                // ENTRY reports carry an empty minutes string; only EXIT reports
                                // fill in a count.
                                request.setMinutes("");
                                final DwellTime dwellTime = request.build();

                                ((WhiteLabelApplication) context.getApplicationContext()).sdk
                                        .reportDwellTime(new DwellTimeReportListener(context, this, l), dwellTime);
                            }

                        } else if (isExit) {

                            Logger2.logWriter.info("EXIT %s", fenceId);

                            final Beacon beacon = Beacon.get(fenceId);

                            //Report dwell time on each exit
                            Logger2.logWriter.info("Reporting dwell time when user exits zone!");
                            // When no entry was recorded, no EXIT report is sent for this fence.
                            if (!this.hasEntryTime(context, beacon)) {

                                Logger2.logWriter.info("Reporting dwell time when user exits zone - no reporting as no entry time recorded!");

                            } else {

                                final DwellTime.Builder request = new DwellTime.Builder();
                                request.setSiteKey(beacon.getSiteKey());
                                request.setEventType("EXIT");

                                // Stays 0 if the application context is null.
                                long minutes = 0;
                                final WhiteLabelApplication appBaby = (WhiteLabelApplication) context.getApplicationContext();
                                if (appBaby != null) {
                                    minutes = appBaby.preferences.getFenceDwellMinutes(beacon);
                                    Logger2.logWriter.info("Got dwell minutes for beacon: %s of %s", minutes, beacon.getSiteKey());
                                }

                                // Example: a stored dwell of 12 minutes is sent as the string
                                // "12".
                                final String dwellMinutes = String.valueOf(minutes);

                                request.setMinutes(dwellMinutes);
                                final DwellTime dwellTime = request.build();

                                // Reset dwell entry
                                final AppPreferences preferences = ((WhiteLabelApplication) context.getApplicationContext()).preferences;
                                final String entryKey = AppPreferences.fenceDwellPrefixKey + beacon.getSiteKey();
                                // The entry is cleared before the report is sent, whatever the
                                // report's outcome turns out to be.
                                preferences.preferences.edit().remove(entryKey).apply();

                                Logger2.logWriter.info("Sending dwell time for beacon: %s minutes: %s", beacon.getSiteKey(), dwellMinutes);

                                ((WhiteLabelApplication) context.getApplicationContext()).sdk
                                        .reportDwellTime(new DwellTimeReportListener(context, this, l), dwellTime);
                            }
                        }
                    }
                }

                // The wait runs on its own thread, so the main thread, which delivers location
                // fixes, stays free; the broadcast is finished when the wait ends.
                final PendingResult pendingResult = goAsync();
                // Copied into an effectively final local so the lambda can capture it.
                final int waitSeconds = stayAliveSeconds;
                new Thread(() -> {
                    try {
                        // await returns true when the count reached zero and false when the time
                        // ran out; that result is what gets logged.
                        Logger2.logWriter.info("Geofence receiver DONE, timed out: %s", l.await(waitSeconds, TimeUnit.SECONDS));
                    } catch (final Exception e) {
                        Logger2.logWriter.error(e, "Failed to execute receiver in time!");
                    }
                    // Placed after the try block so it runs on every path, including an
                    // interrupted wait; without it the broadcast would stay pending.
                    pendingResult.finish();
                }).start();
            }
        }
    }

    /**
     * Receives the SDK's dwell-time reply. It holds the receiver and the context weakly, so a
     * pending report does not keep them reachable.
     */
    public static final class DwellTimeReportListener implements MessageListener {
        public final WeakReference<GeoFenceReceiverService> service;

        public final WeakReference<Context> context;

        /**
         * Shared with the other listeners started for the same broadcast; this listener counts it
         * down once per handled reply.
         */
        public final CountDownLatch latch;

        public DwellTimeReportListener(final Context context, final GeoFenceReceiverService service, final CountDownLatch l) {
            this.latch = l;
            this.service = new WeakReference<GeoFenceReceiverService>(service);
            this.context = new WeakReference<Context>(context);
        }

        @Override
        public final void onMessage(final Object message) {

            final GeoFenceReceiverService fenceService = this.service.get();
            // A null message, or a receiver that has already been collected, returns here before
            // the latch is counted down.
            if (message == null || fenceService == null) {
                Logger2.logWriter.info("Message or receiver null");
                return;
            }

            Logger2.logWriter.info("Dwell time reported: %s", ((DwellTimeMessage) message).getType());

            final Beacon beacon;

            final DwellTimeMessage dwellTimeMessage = (DwellTimeMessage) message;
            Logger2.logWriter.info("Check beacon message result: %s", dwellTimeMessage.getType());

            Context c = this.context.get();

            WhiteLabelApplication application = c == null ? null : (WhiteLabelApplication) c.getApplicationContext();
            if (application != null) {

                // The beacon shown to the user comes from the reply, not from the one looked up by
                // fence id.
                beacon = dwellTimeMessage.getBeacon();
                if (dwellTimeMessage.getType() == DwellTimeMessage.Type.SUCCESS) {

                    Logger2.logWriter.info("Beacon uuid: %s", beacon.getUuid());
                    Logger2.logWriter.info("Beacon major: %s", beacon.getMajor());
                    Logger2.logWriter.info("Beacon minor: %s", beacon.getMinor());
                    Logger2.logWriter.info("Beacon screen: %s", beacon.getScreen());
                    Logger2.logWriter.info("Beacon message: %s", beacon.getMessage());
                    Logger2.logWriter.info("Beacon resource: %s", beacon.getResource());
                    Logger2.logWriter.info("Beacon location: %s", beacon.getLocation());
                    Logger2.logWriter.info("Beacon is post: %s", beacon.isPost());

                    // Check if the app is in the foreground. only then we can show something.
                    if (application.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {

                        WhiteLabelMainActivity activity = null;
                        if (application.getMainActivityRef() != null) {
                            // The main activity is held through a reference that may already have
                            // been cleared, hence the null check below.
                            activity = (WhiteLabelMainActivity) application.getMainActivityRef().get();
                        }

                        if (activity != null) {

                            final PushHolder.PushFactory factory = PushHolder.FACTORY;
                            // Builds a PushHolder from the beacon, passes it through withDialog
                            // and hands the result to the activity.
                            activity.handlePushHolder(factory.withDialog(factory.fromBeacon(beacon)));

                        } else {
                            Logger2.logWriter.info("App seems to be in foreground but as activity ref null cannot publish beacon notification!");
                        }

                    } else {

                        // When the app is not resumed, the beacon is posted as a system
                        // notification instead.
                        final BeaconNotifier notifier = new BeaconNotifier(application);
                        notifier.showNotification(notifier.buildNotification(beacon));
                    }
                }
            } else {
                Logger2.logWriter.error("Geofencereceiver already null");
            }

            // Reached for every non-null reply with a live receiver, whether the report succeeded
            // or failed and whether the application was found.
            this.latch.countDown();
            return;
        }
    }
}
