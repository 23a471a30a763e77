/*
 * Binds one hero-image entry to a recycler view holder: an entry whose URL is an image fills an
 * ImageViewHolder through Glide, and anything else fills a WebViewHolder. Every image and web view
 * here gets the full inherited itemHeight; only widths and the image URL variant change with grid
 * mode and position. Web content is loaded only while the fragment is added, and the placeholder
 * is shown before loading and handed to the web view client. Any exception during binding is
 * logged and leaves the holder partly bound. getSpanSize gives position 0 the whole span and every
 * other position half of it.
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
public final class HeroImageBinderV2 extends HeroImageAdapter {
    public HeroImageBinderV2(HeroImagesFragment fragment,
                             LayoutInflater inflater,
                             RecyclerView.Adapter<?> adapter,
                             DataStore dataStore,
                             Context context,
                             String baseUrl,
                             List<HeroImage> heroImagesFrame) {
        super(fragment, inflater, adapter, dataStore, context, baseUrl, heroImagesFrame);
    }

    @Override
    public final void bindViewHolder(
            HeroViewHolder viewHolder,
            int sectionPosition,
            List<HeroImage> heroImageList,
            View.OnClickListener onClickListener, boolean isGrid) {
        // Stays null when pos is at or past the list size, so nothing is bound.
        HeroImage heroImage = null;
        // In case grid pos is 0 then its is first cell of grid (aka header)
        int pos = isGrid ? sectionPosition - 1 : sectionPosition;

        // With isGrid and sectionPosition 0, pos is -1; get throws IndexOutOfBoundsException,
        // which the catch below logs.
        try {
            // Before accessing list ensure that index bound rule holds true
            if (pos < heroImageList.size()) {
                heroImageList.size();
                heroImage = heroImageList.get(pos);
            }

            if (heroImage != null) {
                // Load image using glide
                if (TextHelper.isImageUrl(heroImage.getImageUrl())) {
                    ImageViewHolder imageVH = (ImageViewHolder) viewHolder;

                    View container = imageVH.container;
                    AspectRatioPointedImageView image = imageVH.imageView;
                    UiUtils.setupHeroDrawables(image, heroImage);
                    // A null listener leaves whatever listener the recycled container already had.
                    if (onClickListener != null) {
                        container.setOnClickListener(onClickListener);
                    }

                    String imagePath;
                    // All three branches set the height to itemHeight and differ only in the URL
                    // variant: the non-grid header at position 0 loads fullWidth, and every other
                    // cell loads the thumbnail.
                    if (isGrid) {
                        image.getLayoutParams().height = itemHeight;
                        imagePath = ImageUrlUtils.thumbnail(heroImage.getImageUrl());
                    } else {
                        if (sectionPosition == 0) {
                            image.getLayoutParams().height = itemHeight;
                            imagePath = ImageUrlUtils.fullWidth(heroImage.getImageUrl());
                        } else {
                            image.getLayoutParams().height = itemHeight;
                            imagePath = ImageUrlUtils.thumbnail(heroImage.getImageUrl());
                        }
                    }
                    HeroImageUtils.applyContentDescription(heroImage, image, config);
                    image.setVisibility(View.VISIBLE);

                    // Uses a fragment-bound Glide request while the reference yields a fragment,
                    // and the inflater's context otherwise.
                    if (fragmentRef.get() != null) {
                        ImageLoader.loadUrlImageForFragment(fragmentRef.get(),
                                ImageLoader.buildGlideUrl(baseUrl, imagePath), image);
                    } else {
                        ImageLoader.loadUrlImageFromContext(inflater.getContext(),
                                ImageLoader.buildGlideUrl(baseUrl, imagePath), image);
                    }
                    // Refresh layout
                    imageVH.reloadLayout();
                    // The container's tag holds the bound entry so later readers of the view can
                    // find it.
                    container.setTag(heroImage);
                    applyBackground(imageVH, heroImage.getSettings());
                } else {
                    // Load web view and placeholder
                    WebViewHolder webViewVh = (WebViewHolder) viewHolder;

                    View container = webViewVh.container;
                    WebView webView = webViewVh.webView;
                    // fragmentRef may yield null here, and it is passed through as is.
                    UiUtils.bindHeroVerificationTouch(fragmentRef.get(), heroImage, webViewVh.verificationView);

                    final ImageView placeholder = webViewVh.placeholder;
                    // The placeholder is made visible on every bind, before the web view is sized
                    // or loaded, so a recycled holder starts with it showing.
                    placeholder.setVisibility(View.VISIBLE);

                    // Consume move events on the web view
                    if (webView != null) {
                        // Consumes ACTION_MOVE, so dragging over the tile does not scroll the web
                        // content; taps and other events still pass through.
                        webView.setOnTouchListener(new HeroImageWebTouchListener());

                        // Example with itemWidth 1000 and itemHeight 600: the non-grid header is
                        // 1000 by 600, while grid cells and later list cells are 500 by 600.
                        if (isGrid) {
                            webView.getLayoutParams().width = itemWidth / 2;
                            webView.getLayoutParams().height = itemHeight;
                        } else {
                            if (sectionPosition == 0) {
                                webView.getLayoutParams().width = itemWidth;
                                webView.getLayoutParams().height = itemHeight;
                            } else {
                                webView.getLayoutParams().width = itemWidth / 2;
                                webView.getLayoutParams().height = itemHeight;
                            }
                        }

                        // Copies the computed web view size so the placeholder covers exactly the
                        // same area.
                        placeholder.getLayoutParams().width = webView.getLayoutParams().width;
                        placeholder.getLayoutParams().height = webView.getLayoutParams().height;

                        webView.setBackgroundColor(Color.TRANSPARENT);

                        Fragment fragment = fragmentRef.get();

                        // getActivity is read only while the fragment is added, so a detached
                        // fragment never starts a load.
                        if (fragment != null && fragment.isAdded()) {
                            heroImage.getImageUrl();
                            HeroImageUtils.loadHeroImage(
                                    VersionUtils.getWhiteLabelApp(fragment.getActivity()),
                                    webView, heroImage);
                        }

                        HeroImageUtils.applyContentDescription(heroImage, webView, config);
                        webView.setVisibility(View.VISIBLE);
                        // The client receives the placeholder together with the entry's URL.
                        webView.setWebViewClient(SmartTileWebViewClient.create(
                                context,
                                heroImage.getImageUrl(), placeholder));

                        container.setTag(heroImage);
                    }
                }
            }
        } catch (Exception e) {
            Timber.w(e, "Exception while setting up viewholder", new Object[0]);
        }
    }

    @Override
    public final int getSpanSize(int position) {
        // Example with a total span of 4: position 0 spans all 4 columns and each later position
        // spans 2, giving two cells per row.
        return this.context.getResources().getInteger(R.integer.hero_image_total_span)
                / (position == 0 ? 1 : 2);
    }
}
