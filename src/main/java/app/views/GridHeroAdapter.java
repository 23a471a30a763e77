/*
 * Lays hero tiles out in a repeating grid of one full-width tile followed by two half-width tiles.
 * getSpanSize and bindViewHolder each decide full versus half width from the adapter position
 * using position % 3, so the two must stay in step. Binding uses the raw position for sizing but a
 * shifted index to pick the image. That index is one less when a carousel takes the first row.
 */
package app.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.HeroImagesFragment;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.AspectRatioPointedImageView;
import com.vallera.branovan.android.client.whitelabel.lib.utils.HeroImageUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ImageLoader;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.VersionUtils;
import com.vallera.branovan.android.sdk.model.HeroImage;
import util.ImageUrlUtils;
import logging.Logger2;

import java.util.List;

public final class GridHeroAdapter extends HeroImageAdapter {

  public GridHeroAdapter(HeroImagesFragment fragment,
                  LayoutInflater inflater,
                  RecyclerView.Adapter<?> adapter,
                  DataStore config,
                  Context context,
                  String baseUrl,
                  List<HeroImage> imageList) {
    super(fragment, inflater, adapter, config, context, baseUrl, imageList);
  }

  /**
   * With a total span of 4, positions 0, 3 and 6 get 4 and positions 1, 2, 4 and 5 get 2, giving
   * rows of one full tile and then two half tiles.
   */
  @Override
  public int getSpanSize(int position) {
    int spanSize = context.getResources().getInteger((R.integer.hero_image_total_span));
    // This is to organize the hero images in a grid manner, with a full width, and then 2 half width
    if (position == 0) {
      // The first item in the recycle view is always a full item.
      return spanSize;
    } else if ((position % 3) != 0) {
      // The tile is at half width.
      return spanSize / 2;
    } else {
      // Every third tile (3rd and 6th) is at full width.
      return spanSize;
    }
  }

  @Override
  public void bindViewHolder(
      HeroViewHolder heroViewHolder,
      int position, List<HeroImage> images, View.OnClickListener onClickListener, boolean carousel) {
    HeroImage image = null;
    // realPosition is used only for the list lookup; sizing below still uses position, so a
    // carousel row counts as position 0 in the pattern.
    int realPosition = (carousel ? position - 1 : position);
    try {
      // An index past the end leaves image null and nothing is bound.
      if (realPosition < images.size()) {
        image = images.get(realPosition);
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

          String url;
          // Matches getSpanSize: position 3 gets full height and the full-width URL, while
          // positions 4 and 5 get half height and the thumbnail URL.
          if ((position % 3) == 0) {
            // The tile is at full width
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = this.itemHeight;
            url = ImageUrlUtils.fullWidth(image.getImageUrl());
          } else {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Half tiles halve the height to match their half-width span.
            layoutParams.height = this.itemHeight / 2;
            url = ImageUrlUtils.thumbnail(image.getImageUrl());
          }

          HeroImageUtils.applyContentDescription(image, imageView, config);

          imageView.setVisibility(View.VISIBLE);
          if (fragmentRef.get() != null) {
            ImageLoader.loadUrlImageForFragment(fragmentRef.get(), ImageLoader.buildGlideUrl(baseUrl, url), imageView);
          } else {
            ImageLoader.loadUrlImageFromContext(inflater.getContext(), ImageLoader.buildGlideUrl(baseUrl, url), imageView);
          }

          imageViewHolder.reloadLayout();

          container.setTag(image);

          applyBackground(imageViewHolder, image.getSettings());
        } else {
          final WebViewHolder webViewHolder = (WebViewHolder) heroViewHolder;
          final View container = webViewHolder.container;
          final WebView webView = webViewHolder.webView;

          UiUtils.bindHeroVerificationTouch(fragmentRef.get(), image, webViewHolder.verificationView);

          if (webView != null) {
            // Move events are consumed, as in the other hero adapters.
            webView.setOnTouchListener(new GridTouchListener());
            if ((position % 3) == 0) {
              // The tile is at full width
              ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
              layoutParams.width = this.itemWidth;
              layoutParams.height = this.itemHeight;
            } else {
              ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
              // Both dimensions are halved with integer division, e.g. 1081 by 541 becomes 540 by
              // 270.
              layoutParams.width = this.itemWidth / 2;
              layoutParams.height = this.itemHeight / 2;
            }
            webView.setBackgroundColor(Color.TRANSPARENT);

            Fragment f = fragmentRef.get();
            // Content is loaded only while the fragment is attached to an activity.
            if (f != null && f.isAdded()) {
              HeroImageUtils.loadHeroImage(VersionUtils.getWhiteLabelApp(f.getActivity()), webView, image);
            }
            HeroImageUtils.applyContentDescription(image, webView, config);

            webView.setVisibility(View.VISIBLE);

            container.setTag(image);
          }
        }
      }
    } catch (Exception e) {
      Logger2.log.error(e, "Exception while setting up viewholder");
    }
  }
}
