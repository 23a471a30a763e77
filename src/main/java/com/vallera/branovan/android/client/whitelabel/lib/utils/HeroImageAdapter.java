/*
 * RecyclerView adapter for a list of hero items. Each item is shown either as a resized image tile
 * or as a WebView tile, depending on whether TextHelper.isImageUrl accepts the item's URL.
 * getItemViewType returns the position itself, so onCreateViewHolder receives the position and can
 * look up that item to choose the holder type. onBindViewHolder repeats the same URL test to cast
 * the holder it was given. The fragment is held through a WeakReference so the adapter does not
 * keep it alive.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.sdk.model.HeroImage;

import java.lang.ref.WeakReference;
import java.util.List;

import util.ImageUrlUtils;
import app.ui.HeroImagesFragment;

public final class HeroImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public final LayoutInflater inflater;
    public final int tileWidth;
    public final int tileHeight;
    /**
     * May return null once the fragment has been collected. The web branch checks for this before
     * loading, together with isAdded.
     */
    public final WeakReference<HeroImagesFragment> fragmentRef;
    public final List<HeroImage> heroImages;
    public final View.OnClickListener clickListener;
    public final DataStore imageConfig;
    public final String section;

    public HeroImageAdapter(
            Context context,
            HeroImagesFragment fragment,
            List<HeroImage> heroImages,
            int tileHeight,
            int tileWidth,
            View.OnClickListener clickListener,
            String section,
            DataStore imageConfig)
    {
        fragmentRef = new WeakReference<>(fragment);
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.heroImages = heroImages;
        this.tileHeight = tileHeight;
        this.tileWidth = tileWidth;
        this.section = section;
        this.imageConfig = imageConfig;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        // The index is a position only because getItemViewType returns the position. If that
        // method changes, this lookup breaks.
        HeroImage dataItem = this.heroImages.get(i);

        if (TextHelper.isImageUrl(dataItem.getImageUrl())) {
            return new HeroImageViewHolder(inflater.inflate(R.layout.fragment_heroimages_item_1fullsize_item1_scroller_item, parent, false));
        } else {
            return new WebTileViewHolder(UiUtils.inflateHeroWebView(parent, inflater));
        }
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        HeroImage dataItem = this.heroImages.get(position);

        String url = dataItem.getImageUrl();


        // This must match the choice made in onCreateViewHolder for the same position. If an
        // item's URL changed kind while its holder was reused, the cast below would fail.
        if (TextHelper.isImageUrl(url))
        {
            HeroImageViewHolder vHolder = (HeroImageViewHolder) holder;

            if (clickListener != null) {
                vHolder.itemView.setOnClickListener(clickListener);

            }

            ImageLoader.loadResizedUrlImageForFragment(
                    this.fragmentRef.get(),
                    ImageLoader.buildGlideUrl(this.section, ImageUrlUtils.fullWidth(url)),
                    this.tileWidth,
                    this.tileHeight,
                    vHolder.heroImage);

            // The item is stored as the view's tag; a click listener receives only the View, so
            // the tag is how a click can be tied to its item.
            vHolder.itemView.setTag(dataItem);

            HeroImageUtils.applyContentDescription(dataItem, vHolder.itemView, this.imageConfig);

            // Runs after applyContentDescription, so when a screen is set, its name replaces that
            // description.
            if (dataItem.getScreen()!=null)
            {
                vHolder.itemView.setContentDescription(dataItem.getScreen().name());
            }

            UiUtils.setupHeroDrawables(vHolder.heroImage, dataItem);
        }
        else
        {
            WebTileViewHolder vHolder = (WebTileViewHolder) holder;

            vHolder.itemView.setTag(dataItem);
            vHolder.itemView.setOnClickListener(this.clickListener);

            android.webkit.WebView view = vHolder.webTile;

            ImageView placeHolder = vHolder.placeholderImage;

            if (vHolder.verificationView != null)
            {
                UiUtils.bindHeroVerificationTouch(this.fragmentRef.get(),dataItem,vHolder.verificationView);
            }

            if (view != null) {

                // MoveTouchListener consumes only ACTION_MOVE events. The WebView therefore
                // ignores drags, while taps still reach it.
                view.setOnTouchListener(MoveTouchListener.MOVE_LISTENER);

                view.getLayoutParams().width = this.tileWidth;
                view.getLayoutParams().height = this.tileHeight;
                // The placeholder takes the tile's size, so it covers exactly the area the WebView
                // will fill.
                placeHolder.getLayoutParams().width = view.getLayoutParams().width;
                placeHolder.getLayoutParams().height = view.getLayoutParams().height;

                view.setBackgroundColor(Color.TRANSPARENT);

                Fragment fragment = this.fragmentRef.get();

                if (fragment != null && fragment.isAdded())
                {
                    HeroImageUtils.loadHeroImage(VersionUtils.getWhiteLabelAppFromContext(fragment.getContext()), view, dataItem);
                }

                HeroImageUtils.applyContentDescription(dataItem, view, this.imageConfig);

                view.setVisibility(View.VISIBLE);
                view.setWebViewClient(SmartTileWebViewClient.create(
                        vHolder.itemView.getContext(),
                        dataItem.getImageUrl(),
                        placeHolder));
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return this.heroImages != null ? heroImages.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Gives every position its own view type, so holders are never reused across positions and
        // onCreateViewHolder can treat the type as an index.
        return position;
    }

}
