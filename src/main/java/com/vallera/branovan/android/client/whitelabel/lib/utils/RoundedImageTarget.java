package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Shows a loaded bitmap in imageView, wrapped in a circular RoundedBitmapDrawable, rather than in the target
 * passed to super.
 */
public final class RoundedImageTarget extends BitmapImageViewTarget {

    public final ImageView imageView;

    public RoundedImageTarget(ImageView target, ImageView imageView) {
        super(target);
        this.imageView = imageView;
    }

    @Override
    public final void setResource(Bitmap resource) {
        Resources resources = imageView.getContext().getResources();
        androidx.core.graphics.drawable.RoundedBitmapDrawable roundedBitmapDrawable =
                androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(resources, resource);
        // The corner radius becomes half the smaller of the bitmap's height and width. With 200 and
        // 120, it is 60.
        roundedBitmapDrawable.setCircular(true);
        // The drawable is handed to the view only after all its fields and its shader are set, so
        // it is first drawn with them.
        imageView.setImageDrawable(roundedBitmapDrawable);
    }
}
