/*
 * Binds a WelcomeImageAdapter to a ViewPager2 and records in AppPreferences which welcome image
 * URL is shown, so loadHeroImage later reuses it as the last shown image. Page selections reach
 * showImageAt through the PageChangeForwarder held in pageListener. The constructor records page 0
 * straight away.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.os.Handler;

import androidx.viewpager2.widget.ViewPager2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.core2.TaskRunnable2;

public final class ImagePagerController extends ViewPager2.OnPageChangeCallback {

    public final AppPreferences imageStore;
    public final Handler handler;
    public PageChangeForwarder pageListener;
    public WeakReference<WelcomeImageAdapter> adapterRef;
    public boolean hasPendingUpdate;
    public final TaskRunnable2 updateRunnable;
    public ViewPager2 pager;

    public ImagePagerController(ViewPager2 pager, WelcomeImageAdapter imageAdapter, AppPreferences imageStore) {
        this.handler = new Handler();
        this.hasPendingUpdate = false;
        this.updateRunnable = new TaskRunnable2(this, 4);
        // Held weakly so the controller does not keep the adapter alive. Once the adapter is
        // collected, showImageAt does nothing.
        this.adapterRef = new WeakReference<>(imageAdapter);
        pager.setAdapter(imageAdapter);
        pager.setAccessibilityDelegate(null);
        this.pager = pager;
        this.imageStore = imageStore;
        this.pageListener = new PageChangeForwarder(this);
        showImageAt(0);
    }

    @Override
    public final void onPageSelected(int position) {
        PageChangeForwarder pageListener = this.pageListener;
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }

    }

    /**
     * Saves the URL at position only if the adapter is still alive, position lies in 0..size-1 and
     * the URL is not blank. For example, with 3 items, position 3 is ignored.
     */
    public final void showImageAt(int position) {
        WelcomeImageAdapter imageAdapter = this.adapterRef.get();
        if (imageAdapter != null && this.imageStore != null) {
            ArrayList<String> items = imageAdapter.items;
            if (items != null && !items.isEmpty() && position >= 0 && position < items.size()) {
                String newImageUrl = items.get(position);
                if (!TextHelper.isBlank(newImageUrl)) {
                    this.imageStore.setLastWelcomeImageShown(newImageUrl);
                }

            }
        }
    }
}
