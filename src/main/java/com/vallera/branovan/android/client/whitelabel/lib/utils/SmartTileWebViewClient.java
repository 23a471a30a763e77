/*
 * Shows a web page inside a tile and keeps a PNG snapshot of the rendered page in the app cache
 * directory, in a file named after the URL. create shows any cached snapshot in the cover image at
 * once. onPageStarted clears the error flag for normal pages. onReceivedError sets the flag and
 * switches to the bundled error page. onPageFinished then either shows the cached cover over the
 * error or, after a successful load, takes a fresh snapshot. Link clicks go to
 * UiUtils.handleUrlLoading.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import logging.Logger2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SmartTileWebViewClient extends WebViewClient {

    /**
     * Serves as the start value of the byte read loop and as the decode offset.
     */
    public static final int ZERO_VALUE = 0;

    public final ImageView coverImage;
    public final String url;
    public final Context context;

    /**
     * Set by onReceivedError and cleared by onPageStarted for any page other than the error page.
     * onPageFinished reads it to choose between showing the cover and taking a new snapshot.
     */
    public boolean hasErrors;

    public SmartTileWebViewClient(final Context context, final String url, ImageView image) {
        this.context = context;
        this.coverImage = image;
        this.url = url;
        this.hasErrors = false;
    }

    /**
     * Shows any cached snapshot straight away, so the tile has a picture before the page loads.
     */
    public static SmartTileWebViewClient create(final Context context, final String url, ImageView image) {
        final SmartTileWebViewClient client = new SmartTileWebViewClient(context, url, image);
        client.loadCoverFromCache();
        return client;
    }

    /**
     * Reads the cache file for url one byte at a time into memory and decodes it as a bitmap. A
     * missing file hides the cover, and a null cover view skips everything. Read errors are logged
     * and the cover is left as it was.
     */
    public final void loadCoverFromCache() {
        File file = new File(context.getCacheDir(), toCacheFileName(url));
        if (null != coverImage) {
            if (file.exists()) {
                try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file))) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int i = ZERO_VALUE;
                    while ((i = inputStream.read()) != -1) {
                        bos.write(i);
                    }
                    byte[] bytes = bos.toByteArray();
                    Bitmap image = BitmapFactory.decodeByteArray(bytes, ZERO_VALUE, bytes.length);

                    coverImage.setImageBitmap(image);
                    coverImage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Logger2.log.error(e, "Failed to load cover image for smart tile");
                }
            } else {
                coverImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        Logger2.log.debug("onPageFinished url: " + url + " hasErrors: " + hasErrors);

        // After an error, the error page is loading, and onPageStarted has hidden the view for it.
        // With a cached snapshot the cover is shown instead; without one the view is made visible
        // so the error page shows.
        if (hasErrors) {
            // If a cover is cached, show it instead of the page
            if (hasCachedCover()) {
                loadCoverFromCache();
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            // after a delay, render the web view into the cache file
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != coverImage) {
                        coverImage.setVisibility(View.GONE);
                    }
                    // A view not yet measured has zero width or height, and createBitmap rejects
                    // zero sizes, so no snapshot is taken then.
                    if (view != null && view.getHeight() > 0 && view.getWidth() > 0) {
                        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        // Lays the view out at its current size and draws it into the bitmap,
                        // which is then encoded as PNG.
                        view.layout(0, 0, view.getWidth(), view.getHeight());
                        view.draw(canvas);

                        ByteArrayOutputStream bs = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
                        byte[] byteImageArray = bs.toByteArray();

                        // Uses the same replacement as toCacheFileName, so hasCachedCover and
                        // loadCoverFromCache find this file. Each snapshot overwrites the previous
                        // one for the URL.
                        String cacheFileName = SmartTileWebViewClient.this.url.replace("/", "_").replace(".", "_").replace(":", "_");
                        FileOutputStream fos = null;
                        // Write failures are printed and the stream is closed in finally; nothing
                        // is retried.
                        try {
                            File file = new File(context.getCacheDir(), cacheFileName);
                            fos = new FileOutputStream(file);
                            fos.write(byteImageArray);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }, 1500);
        }
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger2.log.debug("onPageStarted()");
        // Compared with the bundled error page URL that onReceivedError loads, so loading that
        // page does not clear hasErrors.
        if (!"file:///android_asset/error.htm".equals(url)) {
            // loading a page other than the error page
            this.hasErrors = false;
            view.setVisibility(View.VISIBLE);
        } else {
            // loading the error page, hide the view so it is not shown
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        Logger2.log.debug("Web view received error, code: " + errorCode + " description: " + description
                + " failingUrl: " + failingUrl);

        // Set before the error page loads, so the onPageStarted and onPageFinished calls that
        // follow see the error state.
        hasErrors = true;
        Logger2.log.debug("Setting has errors, has placeholder: " + hasCachedCover());
        view.loadUrl("file:///android_asset/error.htm");
    }

    /**
     * Both overloads pass the URL to UiUtils.handleUrlLoading. If it throws, they return false so
     * the WebView loads the URL itself.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        try {
            return UiUtils.handleUrlLoading(view, request.getUrl());
        } catch (Exception e) {
            Logger2.log.error(e, "Failed to override url loading in smart tile");
        }
        return false;
    }

    /**
     * This string overload parses the URL to a Uri for the same handler.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        try {
            return UiUtils.handleUrlLoading(view, Uri.parse(url));
        } catch (Exception e) {
            Logger2.log.error(e, "Failed to override url loading in smart tile");
        }
        return false;
    }

    /**
     * Replaces slashes, dots and colons with underscores to get a flat file name, so "a/b.c:d"
     * becomes "a_b_c_d". Different URLs can map to the same name.
     */
    public final String toCacheFileName(String url) {
        return url.replace("/", "_").replace(".", "_").replace(":", "_");
    }

    /**
     * Checks only that the file exists, not that it decodes.
     */
    public final boolean hasCachedCover() {
        return new File(context.getCacheDir(), toCacheFileName(url)).exists();
    }
}
