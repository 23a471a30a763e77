/*
 * Passes each page selection from a ViewPager2 on to ImagePagerController.showImageAt, which saves
 * that page's image URL.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import androidx.viewpager2.widget.ViewPager2;

public final class PageChangeForwarder extends ViewPager2.OnPageChangeCallback {

    public final ImagePagerController controller;

    public PageChangeForwarder(ImagePagerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onPageSelected(int position) {
        controller.showImageAt(position);
    }
}
