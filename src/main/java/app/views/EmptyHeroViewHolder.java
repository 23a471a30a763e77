/*
 * Holds the single ImageView of the empty hero layout, found by id at construction;
 * EmptyHeroAdapter draws its loading icon into it.
 */
package app.views;

import android.view.View;
import android.widget.ImageView;

import com.imotaxi.australia.R;

public final class EmptyHeroViewHolder extends HeroViewHolder {
  public ImageView imageView;

  public EmptyHeroViewHolder(View fragment_heroimages_item) {
    super(fragment_heroimages_item);
    imageView = fragment_heroimages_item.findViewById(R.id.empty_hero_image_view);
  }

}
