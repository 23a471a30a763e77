/*
 * Keeps a direct reference to the item's aspect-ratio image view, found once by id when the holder
 * is created, so binding code can set the image without another lookup.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.AspectRatioPointedImageView;

public final class HeroImageViewHolder extends RecyclerView.ViewHolder {

    public final AspectRatioPointedImageView heroImage;

    public HeroImageViewHolder(final View view) {
        super(view);

        heroImage = (AspectRatioPointedImageView) view.findViewById(R.id.fragment_heroimages_item_1fullsize_item1_scroller_item_iv_img);

    }

}
