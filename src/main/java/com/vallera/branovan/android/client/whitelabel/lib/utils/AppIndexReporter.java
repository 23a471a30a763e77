/*
 * Adds offer, loyalty-scheme and site resources to the Firebase App Indexing index, logs a view
 * action for each, and turns VIEW intents back into navigation. onResult maps the resource type to
 * a HeroImageScreen name, builds a URI of baseUri, that name and the resource key, updates the
 * index with it, then starts a view action with the same URL. onIntent reads the name and key back
 * from the same path positions and hands a PushHolder to the navigator. Both methods depend on the
 * same path order, so a change to it must be made in both.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.messages.PushHolder;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.appindexing.builders.Indexables;
import com.vallera.branovan.android.sdk.model.HeroImageScreen;

import java.util.Objects;
import timber.log.Timber;

/**
 * Reports app indexing views of screen resources and forwards app index intents to the navigator.
 */
public final class AppIndexReporter implements ActivityResultHandler {
    /**
     * Index client built from the application context; onResult calls update on it for each
     * indexed resource.
     */
    public FirebaseAppIndex indexingClient;
    /**
     * User-actions client built from the application context; onResult starts one view action on
     * it per indexed resource.
     */
    public FirebaseUserActions analyticsTracker;

    /**
     * Package name as host with one fixed segment; every URI onResult builds extends it.
     */
    public final Uri baseUri;

    /**
     * Receives the PushHolder that onIntent builds from an incoming URI.
     */
    public final ScreenNavigator navigation;

    public AppIndexReporter(final Context context, final ScreenNavigator navigation) {
        this.navigation = navigation;
        // The path segment "branovan" is always the first segment of every URI built in onResult, so
        // onIntent reads the host at index 1 and the resource at index 2.
        baseUri = Uri.parse("http://" + context.getPackageName() + "/branovan");

        indexingClient = FirebaseAppIndex.getInstance(context.getApplicationContext());
        analyticsTracker = FirebaseUserActions.getInstance(context.getApplicationContext());
    }

    /**
     * The checks run in order offer, loyalty scheme, site, so a resource matching more than one is
     * filed under the first. A resource matching none returns before anything is logged or
     * indexed.
     */
    @Override
    public void onResult(final Displayable screenResource) {
        String host = null;
        if (screenResource.isOffer()) {
            host = HeroImageScreen.OFFER.name();
        } else if (screenResource.isLoyaltyScheme()) {
            host = HeroImageScreen.LOYALTY.name();
        } else if (screenResource.isSite()) {
            host = HeroImageScreen.LOCATION.name();
        }
        if (host == null) {
            return;
        }
        final String title = screenResource.getName();
        final String resource = screenResource.getKey();

        // Any exception from building the URI or from the Firebase calls is logged here and not
        // rethrown to the caller.
        try {
            Timber.d("Reporting app index viewing, using title:" + title + " host:" + host + " resource:" + resource);
            // Build the app index
            final Uri appUri = baseUri.buildUpon()
                    .appendPath(host)
                    .appendPath(resource)
                    .build();
            final Indexable appIndex = Indexables.newSimple(title,
                    appUri.toString());

            // Call the App Indexing API
            final com.google.android.gms.tasks.Task<Void> indexingTask = indexingClient.update(appIndex);
            indexingTask.addOnSuccessListener(result -> Timber.d("App Indexing API: Successfully added " + title + " to index"));
            indexingTask.addOnFailureListener(failure -> Timber.e(failure, "App Indexing API: Failed to add " + title + " to index"));

            // For example, a key "abc" for an offer gives the path /branovan/OFFER/abc under the
            // package host.
            final String destinationUrl = appUri.toString();
            final Bundle extras = new Bundle();
            Objects.requireNonNull(destinationUrl, "null reference");

            // The view action uses the same URL as the index entry, so both refer to one item.
            analyticsTracker.start(Actions.newView(title, destinationUrl));

        } catch (final Exception e) {
            Timber.e(e, "Caught exception when reporting indexing event");
        }
    }

    /**
     * Only ACTION_VIEW intents are read; any other action is logged and ignored.
     */
    @Override
    public void onIntent(final Intent intent) {
        Timber.d("Forwarding intent: " + intent.getDataString());
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            final Uri appIndexUri = intent.getData();
            Timber.d("Forwarding uri %s", String.valueOf(appIndexUri));
            // Needs at least three segments, "branovan", host and resource. For the path
            // /branovan/OFFER/abc, the host is "OFFER" and the resource is "abc".
            if (appIndexUri != null && appIndexUri.getPathSegments() != null && appIndexUri.getPathSegments().size() > 2) {
                final String host = appIndexUri.getPathSegments().get(1);
                final String resource = appIndexUri.getPathSegments().get(2);
                // When parseScreen returns null for the host text, nothing is forwarded and the
                // intent is dropped.
                final HeroImageScreen screen = HeroImageUtils.parseScreen(host);
                if (screen != null) {
                    navigation.forwardHolder(
                            PushHolder.fromScreen(
                                    screen,
                                    resource));
                }
            }
        } else {
            Timber.d("Not handling for app indexing as intent action is:" + intent.getAction());
        }
    }

    /**
     * Implements both callbacks with empty bodies, for callers that need a handler but want no
     * indexing or forwarding.
     */
    public static final class NoOpAppIndexListener implements ActivityResultHandler {

        @Override
        public void onResult(final Displayable screenResource) {

        }

        @Override
        public void onIntent(final Intent intent) {

        }
    }
}
