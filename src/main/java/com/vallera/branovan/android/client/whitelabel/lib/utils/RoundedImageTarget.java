package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Shows a loaded bitmap in imageView, wrapped in a j0.b_2 drawable, rather than in the target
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
        j0.b_2 roundedBitmapDrawable = new j0.b_2(resources, resource);
        roundedBitmapDrawable.k = true;
        roundedBitmapDrawable.j = true;
        // g is set to half the smaller of m and l. With m = 200 and l = 120, g is 60.
        roundedBitmapDrawable.g = Math.min(roundedBitmapDrawable.m, roundedBitmapDrawable.l) / 2;
        roundedBitmapDrawable.d.setShader(roundedBitmapDrawable.e);
        roundedBitmapDrawable.invalidateSelf();
        // The drawable is handed to the view only after all its fields and its shader are set, so
        // it is first drawn with them.
        imageView.setImageDrawable(roundedBitmapDrawable);
    }
}
