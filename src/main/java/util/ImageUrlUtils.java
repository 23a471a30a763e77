package util;

import android.content.res.Resources;

/**
 * Image URL helpers. fullWidth, thumbnail and widthShare ask for the image scaled to a share of
 * the screen width, given in pixels as the "width" query parameter; ownSize leaves the URL as it
 * is, so the image comes at its own size.
 */
public final class ImageUrlUtils {

    private ImageUrlUtils() {
    }

    /**
     * For an image shown across the full screen width.
     */
    public static String fullWidth(String url) {
        return widthShare(url, 1.0);
    }

    /**
     * The thumbnail: half the screen width, for grid cells and half-height tiles.
     */
    public static String thumbnail(String url) {
        return widthShare(url, 0.5);
    }

    /**
     * For icons, and for images whose own size is measured after loading.
     */
    public static String ownSize(String url) {
        return url;
    }

    /**
     * For an image shown across the given fraction of the screen width, e.g. 0.25 for four in a
     * row. A null or empty url is returned unchanged.
     */
    public static String widthShare(String url, double fraction) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        int width = (int) Math.round(Resources.getSystem().getDisplayMetrics().widthPixels * fraction);
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "width=" + width;
    }
}
