/*
 * Binds one hero-image entry to a recycler view holder, using an image holder when the entry's URL
 * is an image and a web view holder otherwise. Sizes come from the inherited itemWidth and
 * itemHeight: the list header at position 0 gets full size, while later list cells and every grid
 * cell get half size. Images load through Glide, tied to the fragment when one is available, and
 * web content is loaded only while the fragment is added. Any exception during binding is logged
 * and leaves the holder partly bound.
 */
package app.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.AspectRatioPointedImageView;
import com.vallera.branovan.android.client.whitelabel.lib.utils.HeroImageUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ImageLoader;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.SmartTileWebViewClient;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.VersionUtils;
import com.vallera.branovan.android.sdk.model.HeroImage;

import java.util.List;

import app.ui.HeroImagesFragment;
import timber.log.Timber;
import util.ImageUrlUtils;

/**
 * HeroImageBinder is responsible for binding dae object to view holder, say by loading view
 * asyncronously in case of image, or by loading web data in case of webview.
 */
public final class HeroImageBinderV1 extends HeroImageAdapter {

    public HeroImageBinderV1(
            HeroImagesFragment fragment,
            LayoutInflater inflater,
            RecyclerView.Adapter<?> adapter,
            DataStore dataStore,
            Context context,
            String baseUrl, List<HeroImage> heroImagesFrame) {
        super(fragment, inflater, adapter, dataStore, context, baseUrl, heroImagesFrame);
    }

    @Override
    public final void bindViewHolder(
            HeroViewHolder viewHolder,
            int sectionPosition,
            List<HeroImage> heroImageList,
            View.OnClickListener onClickListener, boolean isGrid) {
        // Stays null when pos is at or past the list size, which makes the whole bind a no-op.
        HeroImage heroImage = null;
        // In case grid pos is 0 then its is first cell of grid (aka header)
        int pos = isGrid ? sectionPosition - 1 : sectionPosition;
        // With isGrid and sectionPosition 0, pos is -1: it passes the size check, get throws
        // IndexOutOfBoundsException, and the catch below logs it.
        try {
            // Before accessing list ensure that index bound rule holds true
            if (pos < heroImageList.size()) {
                heroImageList.size();
                heroImage = heroImageList.get(pos);
            }

            if (heroImage != null) {
                // The holder must match the URL kind: an image URL casts to ImageViewHolder and
                // anything else to WebViewHolder, and a mismatch throws ClassCastException into
                // the catch below.
                if (TextHelper.isImageUrl(heroImage.getImageUrl())) {
                    // Load image using glide
                    ImageViewHolder imageVH = (ImageViewHolder) viewHolder;
                    View container = imageVH.container;
                    AspectRatioPointedImageView image = imageVH.imageView;
                    UiUtils.setupHeroDrawables(image, heroImage);
                    // Only image cells get the click listener; a null listener leaves any earlier
                    // one on the recycled container.
                    if (onClickListener != null) {
                        container.setOnClickListener(onClickListener);
                    }

                    String imagePath;
                    // Example with itemHeight 600: the list header is 600 tall and loads the
                    // full-width URL, while grid cells and later list cells are 300 tall and load
                    // the thumbnail URL.
                    if (isGrid) {
                        image.getLayoutParams().height = itemHeight / 2;
                        imagePath = ImageUrlUtils.thumbnail(heroImage.getImageUrl());
                    } else {
                        if (sectionPosition == 0) {
                            image.getLayoutParams().height = itemHeight;
                            imagePath = ImageUrlUtils.fullWidth(heroImage.getImageUrl());
                        } else {
                            image.getLayoutParams().height = itemHeight / 2;
                            imagePath = ImageUrlUtils.thumbnail(heroImage.getImageUrl());
                        }
                    }
                    HeroImageUtils.applyContentDescription(heroImage, image, config);
                    image.setVisibility(View.VISIBLE);

                    // Prefers a Glide request bound to the fragment; when the reference yields
                    // nothing it falls back to the inflater's context.
                    if (fragmentRef.get() != null) {
                        ImageLoader.loadUrlImageForFragment(fragmentRef.get(),
                                ImageLoader.buildGlideUrl(baseUrl, imagePath), image);
                    } else {
                        ImageLoader.loadUrlImageFromContext(inflater.getContext(),
                                ImageLoader.buildGlideUrl(baseUrl, imagePath), image);
                    }

                    // Refresh layout
                    imageVH.reloadLayout();
                    // The container's tag carries the bound entry for any code that reads it back
                    // from the view.
                    container.setTag(heroImage);
                    applyBackground(imageVH, heroImage.getSettings());
                } else {
                    // Load web view and placeholder
                    WebViewHolder webViewVh = (WebViewHolder) viewHolder;
                    View container = webViewVh.container;
                    WebView webView = webViewVh.webView;
                    ImageView placeholder = webViewVh.placeholder;
                    // Passed whatever fragmentRef yields, which may be null.
                    UiUtils.bindHeroVerificationTouch(fragmentRef.get(), heroImage, webViewVh.verificationView);

                    // Consume move events on the web view
                    if (webView != null) {
                        // The listener consumes ACTION_MOVE, so dragging does not scroll the web
                        // content; other events still reach it.
                        webView.setOnTouchListener(new HeroImageTouchListener());

                        // Example with itemWidth 1000 and itemHeight 600: the list header is 1000
                        // by 600, while grid cells and later list cells are 500 by 300.
                        if (isGrid) {
                            webView.getLayoutParams().width = itemWidth / 2;
                            webView.getLayoutParams().height = itemHeight / 2;
                        } else {
                            if (sectionPosition == 0) {
                                webView.getLayoutParams().width = itemWidth;
                                webView.getLayoutParams().height = itemHeight;
                            } else {
                                webView.getLayoutParams().width = itemWidth / 2;
                                webView.getLayoutParams().height = itemHeight / 2;
                            }
                        }

                        // The placeholder takes exactly the web view's size so it covers the same
                        // area.
                        placeholder.getLayoutParams().width = webView.getLayoutParams().width;
                        placeholder.getLayoutParams().height = webView.getLayoutParams().height;

                        webView.setBackgroundColor(Color.TRANSPARENT);

                        Fragment fragment = fragmentRef.get();

                        // getActivity is read only while the fragment is added, so no content is
                        // loaded for a detached fragment.
                        if (fragment != null && fragment.isAdded()) {
                            HeroImageUtils.loadHeroImage(
                                    VersionUtils.getWhiteLabelApp(fragment.getActivity()),
                                    webView, heroImage);
                        }

                        HeroImageUtils.applyContentDescription(heroImage, webView, config);
                        // The web view is left invisible here; the client set below is given the
                        // placeholder together with the URL.
                        webView.setVisibility(View.INVISIBLE);

                        container.setTag(heroImage);
                        webView.setWebViewClient(SmartTileWebViewClient.create(
                                this.context, heroImage.getImageUrl(), placeholder));
                    }
                }
            }
        } catch (Exception e) {
            Timber.w(e, "Exception while setting up viewholder", new Object[0]);
        }
    }

    @Override
    public final int getSpanSize(int position) {
        // Example with a total span of 4: position 0 takes all 4 columns and every other position
        // takes 2, so later cells sit two per row.
        return this.context.getResources().getInteger(R.integer.hero_image_total_span)
                / (position == 0 ? 1 : 2);
    }

}
