/*
 * Hero adapter used when there are no hero images. It always reports exactly one row, of view type
 * 0, and inflates the empty-screen layout into an EmptyHeroViewHolder. That row spans the full
 * grid width and shows a loading drawable. An empty list goes to the base class, so any inherited
 * logic that reads images sees none.
 */
package app.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.HeroImagesFragment;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.client.whitelabel.lib.utils.ImageLoader;
import com.vallera.branovan.android.sdk.model.HeroImage;
import logging.Logger2;

import java.util.Collections;
import java.util.List;

public final class EmptyHeroAdapter extends HeroImageAdapter {

  public EmptyHeroAdapter(HeroImagesFragment fragment,
                   LayoutInflater inflater,
                   RecyclerView.Adapter<?> adapter,
                   DataStore config,
                   Context context,
                   String baseUrl) {
    // The base class stores this empty list as images; the count and view type are overridden
    // below so they never read it.
    super(fragment, inflater, adapter, config, context, baseUrl, Collections.emptyList());
  }

  @Override
  public HeroViewHolder createViewHolder(ViewGroup parent, int viewType, List<HeroImage> heroImageList) {
    View fragment_heroimages_item = inflater.inflate(R.layout.empty_hero_screen, null);
    return new EmptyHeroViewHolder(fragment_heroimages_item);
  }

  @Override
  public int getItemCount(List<HeroImage> images) {
    // One placeholder row whatever list is passed in, including an empty one.
    return 1;
  }

  @Override
  public int getItemViewType(int position) {
    return 0;
  }

  @Override
  public int getSpanSize(int position) {
    // Full configured span, so the placeholder fills a whole row.
    return context.getResources().getInteger((R.integer.hero_image_total_span));
  }

  @Override
  public void bindViewHolder(final HeroViewHolder heroViewHolder,
                      int position,
                      List<HeroImage> heroImageList,
                      View.OnClickListener onClickListener,
                      boolean hasCarouselView) {
    try {
      final ImageView imageView = ((EmptyHeroViewHolder) heroViewHolder).imageView;
      if (imageView != null) {
        // Loads through the fragment while the weak reference still holds it, otherwise through
        // the stored context.
        if (fragmentRef.get() != null) {
          ImageLoader.loadResourceImageForFragment(fragmentRef.get(), R.drawable.homescreen_loading_icon, imageView);
        } else {
          ImageLoader.loadResourceImageFromContext(context, R.drawable.homescreen_loading_icon, imageView);
        }
      }
    } catch (Exception e) {
      // Any failure, including a holder of another type making the cast throw, is logged and the
      // row stays unbound.
      Logger2.log.error(e, "Exception while setting up viewholder");
    }
  }
}
