package com.vallera.branovan.android.client.whitelabel.lib.sites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.vallera.branovan.android.client.whitelabel.lib.AppTestBase;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.Tasks;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;

import org.junit.Test;

import app.ui.CardDialogFragment;
import geofence.GeofenceManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

/**
 * The geofence receiver with the intent Play services hands back through GeofenceManager's PendingIntent: a
 * transition and the triggering fences, each a marshalled Geofence, as GeofencingEvent.fromIntent reads them.
 */
public class GeofenceTest extends AppTestBase {

    Intent fenceEvent(int transition, String... fenceIds) {
        Intent intent = new Intent(shadowOf(app.getFenceManager().createPendingIntent()).getSavedIntent());
        ArrayList<byte[]> fences = new ArrayList<>();
        for (String id : fenceIds) {
            Geofence fence = new Geofence.Builder().setRequestId(id).setCircularRegion(-33.8568, 151.2153, 150)
                    .setTransitionTypes(3).setExpirationDuration(-1).build();
            Parcel parcel = Parcel.obtain();
            ((Parcelable) fence).writeToParcel(parcel, 0);
            fences.add(parcel.marshall());
            parcel.recycle();
        }
        intent.putExtra("com.google.android.location.intent.extra.transition", transition);
        intent.putExtra("com.google.android.location.intent.extra.geofence_list", fences);
        return intent;
    }

    List<String> dwellReports() {
        List<String> out = new ArrayList<>();
        for (JsonNode record : server.requests()) {
            JsonNode r = record.path("request");
            if (record.has("dwell")) {
                out.add(r.path("eventType").asText() + " " + r.path("siteKey").asText() + " " + r.path("minutes").asText());
            }
        }
        return out;
    }

    /** The texts of the cards (CardDialogFragment) in which the main activity shows a beacon or fence message. */
    static List<String> cardTexts(WhiteLabelMainActivity activity) {
        List<String> out = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CardDialogFragment) {
                texts(fragment.getView(), out);
            }
        }
        return out;
    }

    @Test
    public void enterThenExitReportDwellTimeAndShowTheSiteMessage() {
        launch();
        app.sendBroadcast(fenceEvent(Geofence.GEOFENCE_TRANSITION_ENTER, "site-harbour"));
        waitFor(() -> !dwellReports().isEmpty());
        assertEquals(List.of("ENTRY site-harbour "), dwellReports());

        app.sendBroadcast(fenceEvent(Geofence.GEOFENCE_TRANSITION_EXIT, "site-harbour"));
        waitFor(() -> dwellReports().size() == 2);
        assertEquals(List.of("ENTRY site-harbour ", "EXIT site-harbour 0"), dwellReports());
        idle(1000);   // in the foreground the server's beacon message goes to the main activity as a card
        List<String> card = cardTexts(main.get());
        assertTrue(card.toString(), card.containsAll(List.of("Welcome to Harbour Cafe", "Show your card for a stamp")));
    }

    /**
     * Play services' geofencing client is the host: a recording one in its place answers every call with success.
     * Once location is granted the launch's sync sets the fences (startRegionMonitoring), and a boot sets them again.
     */
    @Test
    public void syncThenBootRegisterTheNearestSitesAndARefreshFenceThenOnlyWhatChanged() throws Exception {
        List<List<String>> added = new ArrayList<>();
        GeofencingClient client = (GeofencingClient) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GeofencingClient.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addGeofences")) {
                        List<String> ids = new ArrayList<>();
                        for (Geofence g : ((GeofencingRequest) args[0]).getGeofences()) {
                            ids.add(g.getRequestId());
                        }
                        added.add(ids);
                    }
                    return Tasks.forResult(null);
                });
        Field field = GeofenceManager.class.getField("geofencingClient");
        field.setAccessible(true);
        field.set(app.getFenceManager(), client);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        launch();
        waitFor(() -> !added.isEmpty());
        assertEquals(Set.of("site-park", "site-harbour", GeofenceManager.REFRESH_FENCE_ID), new HashSet<>(added.get(0)));
        int before = added.size();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> added.size() > before);
        assertEquals(List.of(GeofenceManager.REFRESH_FENCE_ID), added.get(before));
    }

    /** An exit with no entry time sends no report; while the receiver waits for its reports the main thread stays free. */
    @Test
    public void exitWithoutEntryReportsNothing() {
        launch();
        long start = System.currentTimeMillis();
        app.sendBroadcast(fenceEvent(Geofence.GEOFENCE_TRANSITION_EXIT, "site-park"));
        idle(500);
        assertTrue(System.currentTimeMillis() - start < 10000);
        assertTrue(dwellReports().isEmpty());
    }
}
