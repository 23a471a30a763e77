/*
 * Creates a populator for a header row and starts loading its header image. Only a fragment that
 * extends BaseFragment and is attached to an activity gets a populator; for any other fragment,
 * createForFragment logs and returns null. GIF URLs load through the application context and other
 * URLs through the fragment, both carrying the user agent added by ImageLoader.buildGlideUrl.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import app.ui.BaseFragment;
import timber.log.Timber;
import util.ImageUrlUtils;

public final class ImageViewPopulator {

    public final HeaderViewHolder holder;
    public final String userAgent;

    /**
     * Held weakly so a populator does not keep a destroyed fragment alive.
     */
    public final WeakReference<Fragment> fragmentRef;


    public ImageViewPopulator(HeaderViewHolder holder,
                              Fragment fragment,
                              String userAgent) {
        this.holder = holder;
        this.fragmentRef = new WeakReference<>(fragment);
        this.userAgent = userAgent;
    }

    /**
     * fragment must be non-null, because its class is read first. A null or empty imageUrl returns
     * the populator without loading anything.
     */
    public static ImageViewPopulator createForFragment(HeaderViewHolder holder, String imageUrl, Fragment fragment, String userAgent) {
        boolean isBaseFragment = BaseFragment.class.isAssignableFrom(fragment.getClass());
        boolean isFragmentActivityNull = fragment.getActivity() == null;

        boolean isValidFragment = isBaseFragment && !(isFragmentActivityNull);

        if (! isValidFragment) {
            Timber.w("Cannot initialize imageviewpopulator, isBaseFragment: " + isBaseFragment + " fragmentClass: " + fragment.getClass().getName() + " isFragmentActivityNull:" + isFragmentActivityNull, new Object[0]);
        }

        ImageViewPopulator imageViewPopulator = isValidFragment ?
                new ImageViewPopulator(holder, fragment, userAgent) :
                (ImageViewPopulator) null;
        if (null != imageViewPopulator) {
            Fragment fragmentRef = imageViewPopulator.fragmentRef.get();
            if (imageUrl != null && !"".equals(imageUrl)) {
                try {
                    if (TextHelper.isGifUrl(imageUrl)) {
                        // The application context ties this load to the app rather than the
                        // fragment, so leaving the fragment does not cancel it.
                        ImageLoader.loadUrlImageDirect(
                                imageViewPopulator.holder.headerImage.getContext().getApplicationContext(),
                                ImageLoader.buildGlideUrl(imageViewPopulator.userAgent, ImageUrlUtils.fullWidth(imageUrl)),
                                imageViewPopulator.holder.headerImage);
                    } else if (fragmentRef != null) {
                        ImageLoader.loadUrlImageForFragment(
                                fragmentRef,
                                ImageLoader.buildGlideUrl(imageViewPopulator.userAgent, ImageUrlUtils.fullWidth(imageUrl)),
                                imageViewPopulator.holder.headerImage);
                    }
                } catch (Exception e) {
                    // Load failures are only logged, and the populator is still returned.
                    Timber.w(e, "Exception thrown while trying to load displayable image", new Object[0]);
                }
            }

        }
        return imageViewPopulator;
    }
}
