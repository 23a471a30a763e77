/*
 * Feeds a RecyclerView with full-width images, one row per image path given to the constructor.
 * Each bound row builds a Glide URL from basePath and its path. It loads through the fragment
 * while the fragment is still reachable, and through the inflater's context once it is gone. The
 * fragment is held weakly so the adapter does not keep it alive.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.imotaxi.australia.R;

import app.ui.WelcomeFragment;
import util.ImageUrlUtils;
import logging.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class WelcomeImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list holding the constructor's strings; onBindViewHolder casts each back to String.
     */
    public final ArrayList items;
    public final String basePath;
    public final WeakReference<WelcomeFragment> fragmentRef;
    public LayoutInflater inflater;

    /**
     * The fragment's context must be available when this runs, because the inflater is built from
     * it here.
     */
    public WelcomeImageAdapter(final WelcomeFragment fragment, final List<String> items, final String basePath) {
        super();
        this.fragmentRef = new WeakReference<>(fragment);
        this.inflater = LayoutInflater.from(fragment.getContext());
        this.items = new ArrayList<>();
        this.basePath = basePath;
        synchronized (this) {
            this.items.clear();
            // Copies the given list, so later changes to the caller's list do not reach the
            // adapter.
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder creates only HeroImageViewHolder rows.
        final HeroImageViewHolder container = (HeroImageViewHolder) viewHolder;
        // The path goes through ImageUrlUtils.fullWidth before it is joined to basePath.
        final String key = ImageUrlUtils.fullWidth((String) items.get(position));
        final Fragment fragment = fragmentRef.get();
        if (fragment != null) {
            // load with the fragment while it is still referenced
            ImageLoader.loadUrlImageForFragment(fragment, ImageLoader.buildGlideUrl(basePath, key), container.heroImage);
        } else {
            // otherwise load with the inflater's context
            ImageLoader.loadUrlImageFromContext(inflater.getContext(), ImageLoader.buildGlideUrl(basePath, key), container.heroImage);
        }
        Logger2.log.debug("Adding view to welcome image adapter container");

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int type) {
        final View view = inflater.inflate(R.layout.fragment_heroimages_item_1fullsize_item1_scroller_item, viewGroup, false);
        return new HeroImageViewHolder(view);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
