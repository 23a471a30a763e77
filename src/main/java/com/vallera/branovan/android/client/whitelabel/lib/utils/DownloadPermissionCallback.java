package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.Context;

import com.vallera.branovan.android.client.whitelabel.lib.utils.PermissionHelper.PermissionCallback;
import timber.log.Timber;

/**
 * Starts a download held back for the storage permission, once the permission is granted. A
 * denial downloads nothing.
 */
public final class DownloadPermissionCallback implements PermissionCallback {
    public final FileDownloader downloader;
    public final String url;
    public final Context context;

    public DownloadPermissionCallback(FileDownloader downloader, String url, Context context) {
        this.downloader = downloader;
        this.url = url;
        this.context = context;
    }

    @Override
    public final void onResult(boolean granted) {
        if (granted) {
            downloader.downloadFile(url, context);
        } else {
            Timber.w("Storage permission denied, not downloading %s", url);
        }
    }
}
