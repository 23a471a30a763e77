/*
 * Holds the two views of the carousel layout: a ViewPager2 that pages the images and a TabLayout
 * used as its page indicator. Both are looked up by id once, at construction.
 */
package app.views;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.imotaxi.australia.R;

public final class CarouselViewHolder extends HeroViewHolder {

    public TabLayout pageIndicator;
    public ViewPager2 viewPager;

    public CarouselViewHolder(View itemView) {
        super(itemView);
        viewPager = itemView.findViewById(R.id.image_carousel_viewpager);
        pageIndicator = itemView.findViewById(R.id.image_carousel_page_indicator);
    }

}
