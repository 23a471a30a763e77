/*
 * Holds the container and aspect-ratio image view of a standard hero image tile, looked up by id
 * at construction, and offers a delayed relayout that the adapters call after binding.
 */
package app.views;

import android.view.View;
import android.view.ViewGroup;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.AspectRatioPointedImageView;

public final class ImageViewHolder extends HeroViewHolder {
  public AspectRatioPointedImageView imageView;
  public ViewGroup container;

  public ImageViewHolder(View fragment_heroimages_item) {
    super(fragment_heroimages_item);
    container = fragment_heroimages_item.findViewById(R.id.fragment_heroimages_grid_standard_item);
    imageView = fragment_heroimages_item.findViewById(R.id.fragment_heroimages_grid_standard_item_imageview);
  }

  /**
   * Posts requestLayout 250 ms later to the image view's queue, so size changes made while binding
   * are picked up after the current pass.
   */
  public final void reloadLayout() {
    imageView.postDelayed(new Runnable() {
      @Override
      public void run() {
        imageView.requestLayout();
      }
    }, 250);
  }

}
