/*
 * Holds the views of one site row, looked up once by id in the constructor. Each view is tinted
 * from the theme's textSecondary colour, resolved through ThemeHolder.PROVIDER for that view's
 * context.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.ThemedTextView;

public final class SiteViewHolder extends RecyclerView.ViewHolder {
    /**
     * Public and not final, so binding code can read or swap these views directly.
     */
    public View rootView;
    public RelativeLayout detailCard;
    public ImageView imageView;
    public ThemedTextView titleText;
    public ThemedTextView distanceText;
    public ThemedTextView addressText;
    public View separator;

    public SiteViewHolder(View view) {
        super(view);
        this.rootView = view;
        // The casts require the row layout to use these ids with these view types, or a
        // ClassCastException is thrown. An absent id gives null, which fails at the colour calls
        // below.
        this.detailCard = (RelativeLayout)view.findViewById(R.id.site_detail_card);
        this.imageView = (ImageView)view.findViewById(R.id.card_resource_iv);
        this.titleText = (ThemedTextView)view.findViewById(R.id.site_title_text);
        this.distanceText = (ThemedTextView)view.findViewById(R.id.site_distance_text);
        this.addressText = (ThemedTextView)view.findViewById(R.id.site_address_text);
        this.separator = view.findViewById(R.id.site_cell_separator);
        ThemeHolder.PROVIDER provider = ThemeHolder.PROVIDER;
        ThemeHolder.ColorKey textSecondary = ThemeHolder.ColorKey.textSecondary;
        int color = provider.fromContext(this.titleText.getContext()).getColour(textSecondary);
        // Only the title uses the theme colour as is. The other views pass it through
        // ColorUtils.setAlphaComponent with 0xCC (204) for both secondary texts, 0x33 (51) for the
        // separator and 0x1A (26) for the row background.
        this.titleText.setTextColor(color);
        // The address text takes its colour from the distance text's context.
        color = provider.fromContext(this.distanceText.getContext()).getColour(textSecondary);
        // setAlphaComponent replaces only the alpha byte: the colour 0xFF336699 with 0xCC becomes
        // 0xCC336699, about 80% opaque.
        this.addressText.setTextColor(androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0xCC));
        color = provider.fromContext(this.distanceText.getContext()).getColour(textSecondary);
        this.distanceText.setTextColor(androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0xCC));
        color = provider.fromContext(this.separator.getContext()).getColour(textSecondary);
        // 0x33 gives about 20% opacity, and 0x1A, used next for the row background, gives about
        // 10%.
        this.separator.setBackgroundColor(androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0x33));
        color = provider.fromContext(this.rootView.getContext()).getColour(textSecondary);
        this.rootView.setBackgroundColor(androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0x1A));
    }

}
