/*
 * Binds every hero tile at half width, so two tiles share each grid row. Image URLs are loaded as
 * thumbnails into ImageViewHolders. Other URLs get a WebViewHolder sized to half the item width,
 * with a placeholder of matching size. As in the other variants, the index is shifted back by one
 * when a carousel holds the first row, and the holder is cast according to the URL type.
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

public final class HalfWidthHeroAdapter extends HeroImageAdapter {

  public HalfWidthHeroAdapter(HeroImagesFragment fragment,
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
    int spanSize = context.getResources().getInteger((R.integer.hero_image_total_span));
    // Half the total span for every position; an odd total rounds down, e.g. 5 gives 2.
    return spanSize / 2;
  }

  @Override
  public void bindViewHolder(HeroViewHolder heroViewHolder,
                      int position,
                      List<HeroImage> images,
                      View.OnClickListener onClickListener, boolean hasCarouselView) {
    HeroImage image = null;
    if (hasCarouselView) {
      // Row 0 is the carousel, so position 1 reads list index 0.
      position--;
    }
    try {
      // An index past the end leaves image null; nothing is bound.
      if (position < images.size()) {
        image = images.get(position);
      }
      if (image != null) {
        if (TextHelper.isImageUrl(image.getImageUrl())) {
          final ImageViewHolder imageViewHolder = (ImageViewHolder) heroViewHolder;
          final View container = imageViewHolder.container;
          final AspectRatioPointedImageView imageView = imageViewHolder.imageView;

          UiUtils.setupHeroDrawables(imageView, image);

          if (onClickListener != null) {
            container.setOnClickListener(onClickListener);
          }

          // Thumbnail URL rather than the full-width one, matching the half-width tile.
          String url = ImageUrlUtils.thumbnail(image.getImageUrl());
          ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
          // Image tiles keep the full itemHeight; only the web tile width is halved explicitly
          // below.
          layoutParams.height = this.itemHeight;

          HeroImageUtils.applyContentDescription(image, imageView, config);

          imageView.setVisibility(View.VISIBLE);
          // Falls back to the inflater's context once the fragment has been released.
          if (fragmentRef.get() != null) {
            ImageLoader.loadUrlImageForFragment(fragmentRef.get(), ImageLoader.buildGlideUrl(baseUrl, url), imageView);
          } else {
            ImageLoader.loadUrlImageFromContext(inflater.getContext(), ImageLoader.buildGlideUrl(baseUrl, url), imageView);
          }

          // Queues requestLayout on the image view 250 ms later so the new height is applied.
          imageViewHolder.reloadLayout();

          container.setTag(image);

          applyBackground(imageViewHolder, image.getSettings());
        } else {
          WebViewHolder webViewHolder = (WebViewHolder) heroViewHolder;
          final View container = webViewHolder.container;
          final WebView webView = webViewHolder.webView;
          final ImageView placeholder = webViewHolder.placeholder;

          UiUtils.bindHeroVerificationTouch(fragmentRef.get(), image, webViewHolder.verificationView);

          if (webView != null) {
            webView.setOnTouchListener(new HalfWidthTouchListener());
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            // The tile is at half width
            layoutParams.width = this.itemWidth / 2;
            // Height is not halved, so a half-width web tile is taller relative to its width than
            // a full-width one.
            layoutParams.height = this.itemHeight;

            // The placeholder copies the web view size so it covers the same area.
            placeholder.getLayoutParams().width = webView.getLayoutParams().width;
            placeholder.getLayoutParams().height = webView.getLayoutParams().height;

            webView.setBackgroundColor(Color.TRANSPARENT);

            HeroImageUtils.applyContentDescription(image, webView, config);

            webView.setVisibility(View.VISIBLE);

            Fragment f = fragmentRef.get();
            // Content needs the fragment's activity, so it loads only while the fragment is
            // attached.
            if (f != null && f.isAdded()) {
              HeroImageUtils.loadHeroImage(VersionUtils.getWhiteLabelApp(f.getActivity()), webView, image);
            }

            // The web client receives the page URL and the placeholder for this tile.
            webView.setWebViewClient(SmartTileWebViewClient.create(context, image.getImageUrl(), placeholder));

            container.setTag(image);
          }
        }
      }
    } catch (Exception e) {
      Logger2.log.error(e, "Exception while setting up viewholder");
    }
  }
}
