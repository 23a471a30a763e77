/*
 * Holds the web tile, its placeholder image and an optional verification view, looked up once from
 * a hero web tile layout. HeroImageAdapter null-checks the WebView and the verification view
 * before using them, so layouts without those views still bind.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.imotaxi.australia.R;

public final class WebTileViewHolder extends RecyclerView.ViewHolder
{
    public final WebView webTile;
    public final View verificationView;
    public final ImageView placeholderImage;

    public WebTileViewHolder(View itemView)
    {
        super(itemView);
        placeholderImage = itemView.findViewById(R.id.fragment_heroimages_webview_tile_placeholder);
        webTile = itemView.findViewById(R.id.fragment_heroimages_webview_tile);
        verificationView = itemView.findViewById(R.id.verification_view);
    }
}
