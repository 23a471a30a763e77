/*
 * Base for the hero tile adapters. It holds the shared state (fragment weak reference, inflater,
 * configuration, base URL and tile size in pixels) and supplies item counting, view-type choice
 * and holder creation. Span size and binding are left to subclasses. The constructor measures the
 * default display once to set itemWidth and itemHeight, which subclasses read when sizing tiles.
 * When any image has negative order, createViewHolder turns the top row into a carousel holder,
 * and getItemViewType offsets later positions by the negative count minus one.
 */
package app.views;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.ui.HeroImagesFragment;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.client.whitelabel.lib.utils.HeroCarouselAutoScroller;
import com.vallera.branovan.android.client.whitelabel.lib.utils.HeroImageUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ScreenWidthPercent;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;
import com.vallera.branovan.android.sdk.model.HeroImage;
import com.vallera.branovan.android.sdk.model.HeroImageSettings;
import logging.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

// View types: 11 top image, 13 top web view, 12 image, 14 web view.
public abstract class HeroImageAdapter {
    /**
     * Weak, so the adapter does not keep a destroyed fragment alive; the loading code checks get()
     * and falls back to the context.
     */
    public final WeakReference<HeroImagesFragment> fragmentRef;
    public final LayoutInflater inflater;
    public final DataStore config;
    public Context context;
    public String baseUrl;
    /**
     * Tile height and width in pixels, set by updateDimensions; subclasses halve them for
     * half-width tiles.
     */
    public int itemHeight;
    public int itemWidth;

    public HeroCarouselAutoScroller layoutHelper;
    public ViewPager2 viewPager;
    public com.vallera.branovan.android.client.whitelabel.lib.utils.HeroImageAdapter imageLoader;
    public List<HeroImage> images;

    public ArrayList orderedImages;

    public HeroImageAdapter(HeroImagesFragment fragment,
                            LayoutInflater inflater,
                            RecyclerView.Adapter<?> adapter,
                            DataStore config,
                            Context context,
                            String baseUrl,
                            List<HeroImage> images) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.inflater = inflater;
        new WeakReference<>(adapter);
        this.config = config;
        this.context = context;
        this.baseUrl = baseUrl;
        // Dimensions are computed only here; with no window manager, itemWidth and itemHeight stay
        // 0.
        WindowManager windowManager = (WindowManager) inflater.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            // Must run after config and context are assigned, because updateDimensions reads both.
            updateDimensions(display);
        }

        this.images = images;
        this.orderedImages = new ArrayList<HeroImage>();
    }

    /**
     * Counts rows from the list size and the size of what filterNegativeOrder returns. For 5
     * images with 2 in that result the count is 5 - 2 + 1 = 4; with 0 it is 5; with all 5 it is 1.
     * An empty list gives 0.
     */
    public int getItemCount(List<HeroImage> images) {
        int totalImageCount = images.size();

        List<HeroImage> positiveImages = HeroImageUtils.filterNegativeOrder(images);

        int positiveImageCount = positiveImages.size();

        if (positiveImageCount == 0) {
            return totalImageCount;
        } else if (totalImageCount == 1 || totalImageCount == positiveImageCount) {
            return 1;
        } else {
            return totalImageCount - positiveImageCount + 1;
        }
    }

    /**
     * Position 0 always gets a top type, 11 or 13, from the first list element. Later positions
     * map to a list index and become 14 for non-image URLs, or 12 otherwise. Exceptions and
     * indices past the end fall through to 12.
     */
    public int getItemViewType(int position) {
        try {
            // An empty list still yields the top image type, so a holder can be created during
            // refresh.
            if (images.size() == 0) {
                Logger2.log.warn("Hero restore, defaulting to item view type top as no hero images during refresh");
                return 11;
            }

            if (position == 0) {
                if (TextHelper.isImageUrl(images.get(0).getImageUrl())) {
                    return 11;
                }
                return 13;
            }
            HeroImage image = null;
            int realPosition = position;

            int negativeImageCount = 0;
            for (HeroImage heroImage : images) {
                if (heroImage.getOrder() < 0) {
                    negativeImageCount++;
                }
            }

            if (negativeImageCount > 0) {
                // With 3 negative-order images, position 1 reads index 3 and position 2 reads
                // index 4; with exactly 1 the offset is 0.
                realPosition = position + (negativeImageCount - 1);
                if (realPosition < images.size()) {
                    image = images.get(realPosition);
                }
            } else {
                if (realPosition < images.size()) {
                    image = images.get(realPosition);
                }
            }

            if (image != null && !TextHelper.isImageUrl(image.getImageUrl())) {
                return 14;
            }

        } catch (Exception e) {
            Logger2.log.exception(e, "Failed to get item view type");
        }
        // Default for image URLs, missing entries and caught exceptions.
        return 12;
    }

    /**
     * Top types 11 and 13 become a CarouselViewHolder whenever any image has negative order,
     * whatever the URL. Otherwise 11 and 12 give an ImageViewHolder, and 13 and every other value,
     * including 14, give a WebViewHolder.
     */
    public HeroViewHolder createViewHolder(ViewGroup parent, int viewType, List<HeroImage> images) {
        HeroViewHolder viewHolder;
        if (viewType == 11) {
            if (HeroImageUtils.hasNegativeOrder(images)) {
                // Inflated with no parent, so the inflater does not apply the layout's root layout
                // parameters.
                View carouselViewArea = inflater.inflate(R.layout.image_carousel, null);
                viewHolder = new CarouselViewHolder(carouselViewArea);
            } else {
                View fragment_heroimages_item = inflater.inflate(R.layout.fragment_heroimages_item, null);
                viewHolder = new ImageViewHolder(fragment_heroimages_item);
            }
        } else if (viewType == 13) {
            if (HeroImageUtils.hasNegativeOrder(images)) {
                View carouselViewArea = inflater.inflate(R.layout.image_carousel, null);
                viewHolder = new CarouselViewHolder(carouselViewArea);
            } else {
                viewHolder = new WebViewHolder(UiUtils.inflateHeroWebView(parent, inflater));
            }
        } else if (viewType == 12) {
            View fragment_heroimages_item = inflater.inflate(R.layout.fragment_heroimages_item, null);
            viewHolder = new ImageViewHolder(fragment_heroimages_item);
        } else {
            viewHolder = new WebViewHolder(UiUtils.inflateHeroWebView(parent, inflater));
        }
        return viewHolder;
    }

    /**
     * Null settings, a null colour or an empty string clear the background to transparent.
     * Color.parseColor throws IllegalArgumentException on an unrecognised string, which the
     * subclasses' try blocks log.
     */
    public final void applyBackground(final ImageViewHolder viewHolder, HeroImageSettings heroSettings) {

        if (heroSettings != null && heroSettings.getBackgroundColour() != null && !heroSettings.getBackgroundColour().isEmpty()) {
            int backgroundColor = Color.parseColor(heroSettings.getBackgroundColour());
            viewHolder.container.setBackgroundColor(backgroundColor);
        } else {
            viewHolder.container.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Width is the display width in pixels, and height comes from UiUtils.widthRatio with the
     * configured aspect ratio. When a home screen border is enabled, twice the border is
     * subtracted and height becomes width divided by the ratio: 1080 - 2 × 20 = 1040 wide, 520
     * high at ratio 2.0. Returns the metrics it read.
     */
    public final DisplayMetrics updateDimensions(Display display) {

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        double aspectRatio = config.getConfigurationOrDefault().getAspectRatio();
        this.itemHeight = (int) UiUtils.widthRatio(aspectRatio, display);
        this.itemWidth = metrics.widthPixels;
        ScreenWidthPercent screenWidthPercent = new ScreenWidthPercent(context, config.getConfigurationOrDefault().getHomeScreenBorder());
        if (screenWidthPercent.isEnabled()) {
            this.itemWidth -= (int) (screenWidthPercent.getWidth() * 2.0);

            double margin = config.getConfigurationOrDefault().getAspectRatio();
            // A zero or negative ratio would give an infinite or negative height, so height is set
            // to 0 instead.
            if (margin > 0) {
                this.itemHeight = (int) (this.itemWidth / margin);
            } else {
                this.itemHeight = 0;
            }
        }
        return metrics;
    }

    /**
     * Subclasses return a share of the hero_image_total_span resource for the tile at this
     * position.
     */
    public abstract int getSpanSize(int position);

    /**
     * Fills a created holder; hasCarouselView means row 0 is a carousel, so list indices run one
     * behind adapter positions.
     */
    public abstract void bindViewHolder(final HeroViewHolder viewHolder, int position, List<HeroImage> heroImageList, View.OnClickListener onClickListener, boolean hasCarouselView);
}
