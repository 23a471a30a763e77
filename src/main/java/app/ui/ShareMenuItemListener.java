/*
 * Menu handler for the web page screen's link actions. With no link url it returns false and
 * leaves the click unhandled. Otherwise item 142133 downloads the file and item 142134 shares the
 * url as text; the click counts as handled for any item id once a url exists. On versions from
 * Marshmallow up to but not including Q, storage permission is requested through the main activity
 * before downloading; other versions download directly.
 */
package app.ui;

import android.view.MenuItem;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.utils.FileDownloader;
import com.vallera.branovan.android.client.whitelabel.lib.utils.DownloadPermissionCallback;
import com.vallera.branovan.android.client.whitelabel.lib.utils.PermissionHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.SharingHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.VersionUtils;

import java.lang.ref.Reference;

public final class ShareMenuItemListener implements MenuItem.OnMenuItemClickListener {
    public final WebPageFragment fragment;

    public ShareMenuItemListener(WebPageFragment webPageFragment) {
        this.fragment = webPageFragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        WebPageFragment webPageFragment = this.fragment;
        String str = webPageFragment.getLinkUrl();
        // True means the click is consumed; it is only set to false when there is no link url.
        boolean z = true;
        if (str != null) {
            // 142133 downloads the image, 142134 shares its url
            if (menuItem.getItemId() == 142133) {
                FileDownloader downloader = new FileDownloader();
                String imageUrl = webPageFragment.getLinkUrl();
                WhiteLabelApplication application = webPageFragment.getWhiteLabelApplication();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(application, "context");
                if (VersionUtils.isSdkAtLeastMarshmallow()
                        && !VersionUtils.isSdkAtLeastQ()) {
                    // The main activity comes from a reference kept by the application. If that
                    // reference is unset or cleared, or the application has no permission helper,
                    // nothing is requested and no download happens.
                    WhiteLabelApplication whiteLabelApplication = VersionUtils.getWhiteLabelAppFromContext(application);
                    Reference reference = whiteLabelApplication.getMainActivityReference();
                    WhiteLabelMainActivity activity;
                    if (reference == null) {
                        activity = null;
                    } else {
                        activity = (WhiteLabelMainActivity) reference.get();
                    }
                    if (activity != null) {
                        PermissionHelper requester = whiteLabelApplication.locationHelper;
                        if (requester != null) {
                            // The download is deferred to DownloadPermissionCallback, which
                            // receives the same downloader, url and application context.
                            requester.requestStoragePermission(activity, new DownloadPermissionCallback(downloader, imageUrl, application));
                        }
                    }
                } else {
                    // On this path the application object serves as the download's context.
                    downloader.downloadFile(imageUrl, application);
                }
            } else if (menuItem.getItemId() == 142134) {
                SharingHelper sharingHelper = new SharingHelper();
                String imageUrl = webPageFragment.getLinkUrl();
                // Sharing uses the fragment's activity as its context, rather than the
                // application.
                WhiteLabelMainActivity activity = (WhiteLabelMainActivity) webPageFragment.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
                sharingHelper.shareContentWithCheck(new SharingHelper.ShareContent(imageUrl, 1), activity);
            }
        } else {
            z = false;
        }
        return z;
    }
}
