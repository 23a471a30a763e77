package core;

import android.content.Context;

import com.vallera.branovan.android.sdk.BranovanSdk;
import com.vallera.branovan.android.sdk.BranovanSdkConfiguration;

import java.util.Set;

import app.command.SyncWithServerTask;
import platform.PlatformClientUtils;
import storage.ResourceStorage;

/**
 * The parts every command is built from. The field names do not follow their types: api is the
 * storage, storage the server client, locationSource the context and context the location source.
 */
public final class CommFactory {

    public final ResourceStorage api;
    public final PlatformClientUtils storage;
    public final Context locationSource;
    public final BranovanSdk.LocationProvider context;

    public CommFactory(Context context, ResourceStorage database, BranovanSdkConfiguration configuration,
                       BranovanSdk.LocationProvider locationProvider) {
        this.locationSource = context;
        this.api = database;
        this.storage = new PlatformClientUtils(configuration, locationProvider);
        this.context = locationProvider;
    }

    public SyncWithServerTask createSyncTask(Set<SyncWithServerTask.SyncType> types) {
        return new SyncWithServerTask(locationSource, storage, api, context, types);
    }
}
