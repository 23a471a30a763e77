/*
 * Binds hero tiles at full width, so every position spans the whole grid. bindViewHolder picks the
 * image for a position, shifting back by one when a carousel occupies the first row. It then loads
 * a full-width image URL into an ImageViewHolder, or sets up a WebViewHolder for any other URL.
 * The branch casts the holder directly, so it must agree with the holder that getItemViewType and
 * createViewHolder in the base class chose for that position.
 */
package app.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.HeroImagesFragment;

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
import util.ImageUrlUtils;
import logging.Logger2;

import java.util.List;

public final class FullWidthHeroAdapter extends HeroImageAdapter {

  public FullWidthHeroAdapter(HeroImagesFragment fragment,
                       LayoutInflater inflater,
                       RecyclerView.Adapter<?> adapter,
                       DataStore config,
                       Context context,
                       String baseUrl,
                       List<HeroImage> imageList) {
    super(fragment, inflater, adapter, config, context, baseUrl, imageList);
  }

  @Override
  public int getSpanSize(int position) {
    // Equal to the configured total span, so each tile takes a whole row.
    int spanSize = context.getResources().getInteger((R.integer.hero_image_total_span));
    return spanSize;
  }

  @Override
  public void bindViewHolder(HeroViewHolder heroViewHolder,
                      int position, List<HeroImage> imageList, View.OnClickListener onClickListener, boolean hasCarouselView) {
    HeroImage image = null;
    if (hasCarouselView) {
      // Row 0 is the carousel, so adapter position 1 maps to list index 0.
      position--;
    }
    try {
      // An index past the end leaves image null and nothing is bound; at position 0 with a
      // carousel the index becomes -1, get throws and the catch below logs it.
      if (position < imageList.size()) {
        image = imageList.get(position);
      }
      if (image != null) {
        // Image URLs take the ImageViewHolder path; anything else is treated as web content.
        if (TextHelper.isImageUrl(image.getImageUrl())) {
          final ImageViewHolder imageViewHolder = (ImageViewHolder) heroViewHolder;
          final View container = imageViewHolder.container;
          final AspectRatioPointedImageView imageView = imageViewHolder.imageView;

          UiUtils.setupHeroDrawables(imageView, image);

          if (onClickListener != null) {
            container.setOnClickListener(onClickListener);
          }
          ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
          // Only the height is forced here; the width comes from the layout, and itemHeight was
          // derived from the aspect ratio in updateDimensions.
          layoutParams.height = this.itemHeight;

          HeroImageUtils.applyContentDescription(image, imageView, config);

          imageView.setVisibility(View.VISIBLE);
          if (fragmentRef.get() != null) {
            // The URL is rewritten by ImageUrlUtils.fullWidth and joined with baseUrl; when the
            // fragment is gone the inflater's context loads it instead.
            ImageLoader.loadUrlImageForFragment(fragmentRef.get(), ImageLoader.buildGlideUrl(baseUrl, ImageUrlUtils.fullWidth(image.getImageUrl())), imageView);
          } else {
            ImageLoader.loadUrlImageFromContext(inflater.getContext(), ImageLoader.buildGlideUrl(baseUrl, ImageUrlUtils.fullWidth(image.getImageUrl())), imageView);
          }

          // Queues a relayout 250 ms later so the new height and drawable are measured.
          imageViewHolder.reloadLayout();

          // The bound HeroImage is stored as the container's tag, so code that holds only the view
          // can recover it.
          container.setTag(image);

          // Sets the container colour from the image settings, or transparent when none is given.
          applyBackground(imageViewHolder, image.getSettings());
        } else {
          WebViewHolder webViewHolder = (WebViewHolder) heroViewHolder;
          final View webViewContainer = webViewHolder.container;
          final WebView webView = webViewHolder.webView;
          final ImageView placeholder = webViewHolder.placeholder;

          // Runs even after the fragment reference has cleared, in which case it receives null.
          UiUtils.bindHeroVerificationTouch(fragmentRef.get(), image, webViewHolder.verificationView);

          if (webView != null) {
            // Consumes move events so drags over the tile are not delivered to the WebView.
            webView.setOnTouchListener(new FullWidthTouchListener());
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            // Web tiles get both dimensions explicitly: the screen width minus any border, and the
            // derived height.
            layoutParams.width = this.itemWidth;
            layoutParams.height = this.itemHeight;
            // The placeholder is given the same size so it covers exactly the tile area.
            placeholder.getLayoutParams().width = webView.getLayoutParams().width;
            placeholder.getLayoutParams().height = webView.getLayoutParams().height;

            webView.setBackgroundColor(Color.TRANSPARENT);

            Fragment f = fragmentRef.get();
            // Content is loaded only while the fragment is attached, because it needs the
            // fragment's activity.
            if (f != null && f.isAdded()) {
              HeroImageUtils.loadHeroImage(VersionUtils.getWhiteLabelApp(f.getActivity()), webView, image);
            }
            HeroImageUtils.applyContentDescription(image, webView, config);

            webView.setVisibility(View.VISIBLE);

            // The web client receives the page URL and the placeholder for this tile.
            webView.setWebViewClient(SmartTileWebViewClient.create(context, image.getImageUrl(), placeholder));

            webViewContainer.setTag(image);
          }
        }
      }
    } catch (Exception e) {
      Logger2.log.error(e, "Exception while setting up viewholder");
    }
  }
}
