/*
 * Glide target that sizes a notification big-picture frame to a loaded bitmap's aspect ratio,
 * shows the bitmap and makes the container visible. The frame takes the parent's current width and
 * a height that keeps the bitmap's proportions; a failed load is only logged, and a cleared load
 * swaps in the placeholder.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.imotaxi.australia.R;
import timber.log.Timber;


/**
 * The bitmap target that handles the bitmap loading.
 */
public final class BitmapTarget extends CustomTarget<Bitmap>
{
    public final String url;
    public final View container;
    public final View parent;
    public final ImageView imageView;

    /**
     * The bitmap target constructor.
     *
     * @param url       the image url
     * @param container the container to hold the image
     * @param parent    the parent container
     * @param imageView the image view
     */
    public BitmapTarget(String url, View container, View parent, ImageView imageView)
    {
        super();

        this.url = url;
        this.container = container;
        this.parent = parent;
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition)
    {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // Floats make this a real division: an 800 by 400 bitmap gives 2.0, so a 1080 wide parent
        // sets the frame height to 540.
        double ratio = width / height;
        View imageFrame = container.findViewById(R.id.notification_big_picture_image_frame);
        ViewGroup.LayoutParams params = imageFrame.getLayoutParams();
        params.width = parent.getWidth();
        params.height = (int) (params.width / ratio);
        imageView.setImageBitmap(bitmap);
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable)
    {
        Timber.w("Load failed for bitmap at url: %s", url);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder)
    {
        Timber.w("Load cleared for bitmap at url: %s", url);
        // Glide may reuse the bitmap after a clear, so the view switches to the placeholder
        // instead of keeping it.
        imageView.setImageDrawable(placeholder);
    }
}
