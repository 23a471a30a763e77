/*
 * Glide target for animated GIFs that sizes a notification big-picture frame to the GIF's aspect
 * ratio, displays it and starts the animation. The frame takes the parent's current width and a
 * height that keeps the GIF's proportions; failures are only logged, and a cleared load swaps in
 * the placeholder.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.imotaxi.australia.R;
import timber.log.Timber;


/**
 * The gif target that handles the gif loading.
 */
public final class GifTarget extends CustomTarget<GifDrawable>
{
    public final String url;
    public final View container;
    public final View parent;
    public final ImageView imageView;

    /**
     * The gif target constructor.
     *
     * @param url       the image url
     * @param container the container to hold the image
     * @param parent    the parent container
     * @param imageView the image view
     */
    public GifTarget(String url, View container, View parent, ImageView imageView)
    {
        super();

        this.url = url;
        this.container = container;
        this.parent = parent;
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition)
    {
        float width = resource.getIntrinsicWidth();
        float height = resource.getIntrinsicHeight();
        // Intrinsic sizes are the frame dimensions; a 300 by 200 GIF gives 1.5, so a 900 wide
        // parent sets the frame height to 600.
        double ratio = width / height;
        View imageFrame = container.findViewById(R.id.notification_big_picture_image_frame);
        ViewGroup.LayoutParams params = imageFrame.getLayoutParams();
        params.width = parent.getWidth();
        params.height = (int) (params.width / ratio);
        imageView.setImageDrawable(resource);
        container.setVisibility(View.VISIBLE);
        // A GifDrawable shows only its first frame until started, so playback begins here once it
        // is attached and visible.
        resource.start();
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable)
    {
        Timber.w("Load failed for gif at url: %s", url);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder)
    {
        Timber.w("Load cleared for gif at url: %s", url);
        // Glide may reuse the drawable after a clear, so the view drops it for the placeholder.
        imageView.setImageDrawable(placeholder);
    }
}
