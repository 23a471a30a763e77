/*
 * Holds a RecyclerView header row's views, looked up once by id in the constructor so binding code
 * can reuse them without searching again. findViewById returns null for any id missing from
 * itemView's layout.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.imotaxi.australia.R;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {

    public ImageView headerImage;
    public TextView valueLabel;
    public FrameLayout imageContainer;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        this.headerImage = itemView.findViewById(R.id.header_image_view);
        this.valueLabel = itemView.findViewById(R.id.value_header_text_label);
        this.imageContainer = itemView.findViewById(R.id.viewholder_image_container);
    }
}
