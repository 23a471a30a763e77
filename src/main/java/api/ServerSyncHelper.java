package api;

import platform.PlatformClientUtils;
import storage.ResourceStorage;

/**
 * The storage and the server client a sync works with.
 */
public final class ServerSyncHelper {

    public final ResourceStorage database;
    public final PlatformClientUtils client;

    public ServerSyncHelper(ResourceStorage database, PlatformClientUtils client) {
        this.database = database;
        this.client = client;
    }
}
