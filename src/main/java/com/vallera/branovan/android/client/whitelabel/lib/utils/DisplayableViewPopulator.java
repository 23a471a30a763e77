/*
 * Fills a site view holder with a resource's site: an image sized from the screen width, the site
 * name, a joined address and the distance with its unit label. populate is the entry point; it
 * builds a populator only when the fragment is a BaseFragment with an attached activity and the
 * resource is non-null, and otherwise returns null without touching the view. The fragment is held
 * weakly and is used only to choose how non-GIF images are loaded.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import app.ui.BaseFragment;

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.sdk.model.Site;

import java.lang.ref.WeakReference;
import timber.log.Timber;
import util.ImageUrlUtils;

/**
 * Class to manage population of branovan resource displayable view.
 */
public final class DisplayableViewPopulator {

    public final SiteViewHolder binding;

    /**
     * Weak so the populator does not keep the fragment reachable; get may return null when
     * populate reads it.
     */
    public final WeakReference<Fragment> fragmentRef;

    /**
     * Taken from the fragment's activity, so the constructor needs an attached activity; populate
     * checks this before constructing.
     */
    public final WhiteLabelApplication application;

    public DisplayableViewPopulator(final SiteViewHolder binding, final Fragment fragment) {
        this.binding = binding;
        fragmentRef = new WeakReference<>(fragment);
        application = (WhiteLabelApplication)fragment.getActivity().getApplication();
    }

    /**
     * Static method to setup and populate the provided view with screen resources content.
     *
     * @param binding        the view holder to populate
     * @param screenResource the identified branovan resource, may be null
     * @param fragment       the owning fragment
     * @return the populator, or null if the view could not be populated
     */
    public static DisplayableViewPopulator populate(final SiteViewHolder binding, final Displayable screenResource, final Fragment fragment) {
        // isAssignableFrom accepts BaseFragment and any subclass of it.
        final boolean isBaseFragment = BaseFragment.class.isAssignableFrom(fragment.getClass());
        final boolean isFragmentActivityNull = fragment.getActivity() == null;

        // The warning is only logged and does not return early; a null resource alone gives a null
        // result without this warning.
        if (!isBaseFragment || isFragmentActivityNull) {
            Timber.w("Cannot initialize branovan resource displayable view populator, isBaseFragment: " + isBaseFragment
                    + " fragmentClass: " + fragment.getClass().getName()
                    + " isFragmentActivityNull:" + isFragmentActivityNull);
        }

        // All three conditions must hold; a null result means the view was left unchanged.
        final DisplayableViewPopulator populator = isBaseFragment && !isFragmentActivityNull && screenResource != null ?
                new DisplayableViewPopulator(binding, fragment) : null;

        if (populator != null) {
            populator.binding.imageView.setVisibility(View.VISIBLE);

            final Fragment frag = populator.fragmentRef.get();

            //image size
            final WindowManager wm = (WindowManager) populator.application.getSystemService(Context.WINDOW_SERVICE);
            final Point size = new Point();
            wm.getDefaultDisplay().getSize(size);

            // Width is a third of the display width in pixels and height is that width divided by
            // the configured aspect ratio. For a 1080-pixel display and ratio 1.5, width is 360.0
            // and height 240.0, cast to 360 and 240.
            final double AspectWidthDouble = (double) size.x / 3.0;
            final double aspectPixelsHeightDouble = (double) AspectWidthDouble / populator.application.config.getConfigurationOrDefault().getAspectRatio();

            Timber.d("AspectPixelsHeight: " + aspectPixelsHeightDouble);

            final int AspectPixelsHeight = (int) aspectPixelsHeightDouble;
            final int AspectPixelsWidth = (int) AspectWidthDouble;
            final ViewGroup.LayoutParams layoutparams = populator.binding.imageView.getLayoutParams();

            // The sizes go only into existing layout params; when the image view has none, its
            // size is left as it was.
            if (layoutparams != null) {
                layoutparams.height = AspectPixelsHeight;
                layoutparams.width = AspectPixelsWidth;
            }

            final Site site = screenResource.getItemSite();
            final Site overrideSite = screenResource.site;
            final Site displayedSite;

            // The resource's own site field takes priority over getItemSite().
            if (overrideSite != null) {
                displayedSite = overrideSite;
            } else {
                displayedSite = site;
            }

            final String imageUrl = displayedSite.getImageUrl();
            final String title = displayedSite.getName();

            String distanceString = DistanceFormatter.formatDistanceFromCurrent(populator.application,
                    displayedSite.getLocation());

            // The unit label is appended only when a distance string came back; otherwise null is
            // set on the distance text.
            if (distanceString != null) {
                distanceString = new StringBuilder(distanceString).append(" ").append(
                        DistanceFormatter.getDistanceUnitLabel(populator.application)).toString();
            }

            // Parts are joined with ", " and blank ones are skipped; with a blank first line and
            // city "Paris", the result is ", Paris", because the separator is added whatever came
            // before.
            String address = "";
            if (!TextHelper.isBlank(displayedSite.getAddress().getAddressLineOne())) {
                address += displayedSite.getAddress().getAddressLineOne();
            }

            if (!TextHelper.isBlank(displayedSite.getAddress().getCity())) {
                address += ", " + displayedSite.getAddress().getCity();
            }
            if (!TextHelper.isBlank(displayedSite.getAddress().getPostCode())) {
                address += ", " + displayedSite.getAddress().getPostCode();
            }

            populator.binding.titleText.setText(title);
            populator.binding.addressText.setText(address);
            populator.binding.distanceText.setText(distanceString);

            // A null or empty URL skips loading, leaving whatever image the view already shows.
            if (imageUrl != null && !"".equals(imageUrl)) {
                try {
                    // GIF URLs load through the application context; other URLs load tied to the
                    // fragment and are skipped when the weak reference is cleared. Both request
                    // the full-width URL with the app's user agent.
                    if (TextHelper.isGifUrl(imageUrl)) {
                        ImageLoader.loadUrlImageDirect(populator.binding.imageView.getContext().getApplicationContext(), ImageLoader.buildGlideUrl(populator.application.getUserAgent(), ImageUrlUtils.fullWidth(imageUrl)),
                                populator.binding.imageView);
                    } else {
                        if (frag != null) {
                            ImageLoader.loadUrlImageForFragment(frag, ImageLoader.buildGlideUrl(populator.application.getUserAgent(), ImageUrlUtils.fullWidth(imageUrl)),
                                    populator.binding.imageView);
                        }
                    }

                } catch (final Exception exception) {
                    // A loading failure is only logged; the populated populator is still returned.
                    Timber.w(exception, "Exception thrown while trying to load displayable image");
                }
            }
        }
        // Null whenever a precondition in populate failed.
        return populator;
    }
}
