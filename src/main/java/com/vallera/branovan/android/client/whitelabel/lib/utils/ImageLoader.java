/*
 * Loads images into views and targets with Glide. It picks GIF or Drawable decoding from the URL
 * and applies a request timeout read from resources. The context and fragment entry points check
 * that their owner is usable, build options with buildRequestOptions, and hand off to
 * loadResourceImage or loadUrlImage, which make the Glide call. loadHeroImage also chooses the
 * welcome image, remembers it in preferences and blurs non-GIF images. buildGlideUrl wraps a
 * string URL with an optional User-Agent header, and downloadImageFile fetches a file
 * synchronously.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.sdk.model.HeroImage;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.BlurTransformation;
import timber.log.Timber;

public final class ImageLoader {

    /**
     * Starts an asynchronous Glide load of a drawable resource, tied to activity's lifecycle. If
     * any of options, activity or imageView is null, the load is skipped and an error is logged
     * instead of throwing.
     */
    public static void loadResourceImage(RequestOptions options, Context activity, int resId, ImageView imageView) {
        if (null != options && null != activity && null != imageView) {
            RequestManager glideRequest = Glide.with(activity);
            glideRequest.as(Drawable.class).load(resId).apply(options).into(imageView);
        } else {
            Timber.e("Could not load image", new Object[0]);
        }
    }

    /**
     * Uses the same null guard as loadResourceImage, but url is not in the guard. It is
     * dereferenced below, so callers must pass a non-null url.
     */
    public static void loadUrlImage(RequestOptions options, Context activity, GlideUrl url, ImageView imageView) {
        if (null != options && null != activity && null != imageView) {
            RequestManager glideRequest = Glide.with(activity);
            // URLs accepted by TextHelper.isGifUrl go through glideRequest.asGif(). All others load as
            // Drawable.
            if (TextHelper.isGifUrl(url.toStringUrl())) {
                glideRequest.asGif().load(url).apply(options).into(imageView);
            } else {
                glideRequest.as(Drawable.class).load(url).apply(options).into(imageView);
            }
        } else {
            Timber.e("Could not load image", new Object[0]);
        }
    }

    /**
     * Picks the welcome image. A URL already saved under lastWelcomeImageShownKey wins, and the
     * configured hero list is scanned only when none is saved. GIFs load without blur using plain
     * options; everything else is blurred and cached on disk. The method returns silently when the
     * application or its preferences are missing.
     */
    public static void loadHeroImage(WhiteLabelApplication whiteLabelApplication, ImageView imageView) {

        if (null == whiteLabelApplication || null == whiteLabelApplication.preferences) {
            return;
        }

        String imagePath = whiteLabelApplication.preferences.preferences
                .getString(AppPreferences.lastWelcomeImageShownKey, null);

        if (TextHelper.isBlank(imagePath)) {//if an image has been shown before, always show that image
            List<HeroImage> availableImages = whiteLabelApplication.config.getHeroImages();

            // Example: nothing is saved and the hero URLs are "" and "b.jpg". The blank one is
            // skipped, and b.jpg is used and saved, so later calls show b.jpg again without
            // reading the list.
            for (HeroImage heroImage : availableImages) {
                String imageUrl = heroImage.getImageUrl();
                if (!TextHelper.isBlank(imageUrl)) {
                    imagePath = imageUrl;
                    whiteLabelApplication.preferences.setLastWelcomeImageShown(imageUrl);
                    break;
                }
            }
        }

        if (!TextHelper.isBlank(imagePath)) {
            BaseRequestOptions<RequestOptions> s;
            // Both values stay 0 if the resources are missing or reading them throws. That 0 pair
            // is still passed to BlurTransformation.
            int blurring = 0;
            int sampling = 0;

            try {
                Resources resources = whiteLabelApplication.getResources();

                if (resources != null) {
                    blurring = resources.getInteger(R.integer.image_blur_radius);
                    sampling = resources.getInteger(R.integer.image_blur_sampling);
                }

            } catch (Exception e) {
                Timber.w(e, "Exception found while getting blur transformation settings from config.xml", new Object[0]);
            }

            // The GIF branch does not apply the blur values read above and does not check
            // imageView for null.
            if (TextHelper.isGifUrl(imagePath)) {
                RequestOptions requestOptions = buildRequestOptions(whiteLabelApplication.getResources());
                Glide.with(whiteLabelApplication)
                        .asGif()
                        .load(buildGlideUrl(whiteLabelApplication.getUserAgent(), imagePath))
                        .apply(requestOptions)
                        .into(imageView);

            } else {

                GlideUrl glideUrl = buildGlideUrl(whiteLabelApplication.getUserAgent(), imagePath);

                @SuppressWarnings("UnnecessaryLocalVariable")
                BlurTransformation blurTransformation = new BlurTransformation(blurring, sampling);

                // ALL keeps both the downloaded data and the transformed, blurred result in
                // Glide's disk cache.
                DiskCacheStrategy optionsTransition = DiskCacheStrategy.ALL;

                if (null != imageView) {

                    s = buildRequestOptions(whiteLabelApplication.getResources()).diskCacheStrategy(optionsTransition);
                    Objects.requireNonNull(s);

                    // Disables GIF animation in these options. The blur is then added on top of
                    // the timeout and cache settings.
                    RequestOptions requestOptions = (RequestOptions) s.set(GifOptions.DISABLE_ANIMATION, true);

                    requestOptions = requestOptions.transform(blurTransformation);
                    // loadUrlImage checks the URL with isGifUrl again. GIF URLs were handled
                    // above, so this path takes its Drawable branch.
                    ImageLoader.loadUrlImage(requestOptions, whiteLabelApplication, glideUrl, imageView);
                } else {
                    Timber.w("Could not load image with transform", new Object[0]);
                }
            }
        }
    }

    /**
     * Uses fixed options from DiskCacheStrategy.RESOURCE and always goes through g(). It does not read the timeout
     * from resources.
     */
    public static void loadUrlImageDirect(Context context, GlideUrl glideUrl, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context)
                .asGif()
                .load(glideUrl)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Options come from the context's own resources, so the timeout follows that context's
     * configuration. A null context logs a warning instead of loading.
     */
    public static void loadResourceImageFromContext(Context context, int resId, ImageView imageView) {
        if (context != null) {
            RequestOptions requestOptions = buildRequestOptions(context.getResources());
            ImageLoader.loadResourceImage(requestOptions, context, resId, imageView);
        } else {
            Timber.w("Could not load image with int resourceId", new Object[0]);
        }
    }

    public static void loadUrlImageFromContext(Context context, GlideUrl glideUrl, ImageView imageView) {
        if (context != null) {
            RequestOptions requestOptions = buildRequestOptions(context.getResources());
            ImageLoader.loadUrlImage(requestOptions, context, glideUrl, imageView);
        } else {
            Timber.w("Could not load image with GlideUrl", new Object[0]);
        }
    }

    /**
     * isAdded gates the load so getResources is not called on a detached fragment, which would
     * throw. getContext can still return null, and loadResourceImage then logs rather than
     * loading.
     */
    public static void loadResourceImageForFragment(Fragment fragment, int resId, ImageView imageView) {
        if (fragment != null && fragment.isAdded()) {
            RequestOptions requestOptions = buildRequestOptions(fragment.getResources());
            loadResourceImage(requestOptions, fragment.getContext(), resId, imageView);
        } else {
            Timber.w("Could not load image with int resourceId", new Object[0]);
        }
    }

    public static void loadUrlImageForFragment(Fragment fragment, GlideUrl glideUrl, ImageView imageView) {
        if (fragment != null && fragment.isAdded()) {
            RequestOptions requestOptions = buildRequestOptions(fragment.getResources());
            loadUrlImage(requestOptions, fragment.getContext(), glideUrl, imageView);
        } else {
            Timber.w("Could not load image with GlideUrl", new Object[0]);
        }
    }

    /**
     * override(width, height) makes Glide decode and scale to that pixel size instead of the
     * ImageView's measured size.
     */
    public static void loadResizedUrlImageForFragment(Fragment fragment, GlideUrl glideUrl, int width, int height, ImageView imageView) {
        if (fragment != null && fragment.isAdded()) {
            RequestOptions requestOptions = buildRequestOptions(fragment.getResources()).override(width, height);
            loadUrlImage(requestOptions, fragment.getContext(), glideUrl, imageView);
        } else {
            Timber.w("Could not load image with GlideUrl overriding size", new Object[0]);
        }
    }

    /**
     * Loads into a caller-supplied Target rather than an ImageView. It is sized by override and
     * decoded as GIF or Drawable using the same URL test as loadUrlImage. fragment is dereferenced
     * without a null check.
     */
    public static void loadUrlImageIntoTarget(Fragment fragment, GlideUrl glideUrl, int width, int height, Target target) {
        if (fragment.isAdded()) {
            RequestOptions requestOptions = buildRequestOptions(fragment.getResources())
                    .override(width, height);
            Context context = fragment.getContext();
            if (requestOptions != null && context != null) {
                RequestManager glideRequest = Glide.with(context);
                if (TextHelper.isGifUrl(glideUrl.toStringUrl())) {
                    RequestBuilder builder = glideRequest.asGif().load(glideUrl).apply(requestOptions);
                    builder.into(target);
                } else {
                    RequestBuilder builder = glideRequest.as(Drawable.class).load(glideUrl).apply(requestOptions);
                    builder.into(target);
                }
            } else {
                Timber.e("Could not load image", new Object[0]);
            }
        } else {
            Timber.w("Could not load image with GlideUrl overriding size", new Object[0]);

        }
    }

    /**
     * The RequestManager depends on Util.isOnBackgroundThread(). When it returns true, the
     * application context is used. Otherwise the request uses the fragment's child fragment
     * manager and its current visibility.
     */
    public static void loadUrlImageWithoutSize(Fragment fragment, GlideUrl glideUrl, Target target) {
        // Loads as a Bitmap with no timeout options applied. requireNonNull fails fast with the
        // given message when the fragment has no context.
        Objects.requireNonNull(fragment.getContext(),
                "You cannot start a load on a fragment before it is attached or after it is destroyed");
        RequestManager requestManager = Glide.with(fragment);
        RequestBuilder builder = requestManager.asBitmap().load(glideUrl);
        builder.into(target);
    }

    /**
     * Blocks the calling thread until Glide has downloaded the file and returns it. A failed
     * download surfaces as ExecutionException and interruption as InterruptedException, so call
     * this off the main thread.
     */
    public static File downloadImageFile(Context context, String imageUrl) throws ExecutionException, InterruptedException {
        RequestManager glideRequest = Glide.with(context);
        Objects.requireNonNull(glideRequest);
        RequestBuilder<File> builder = glideRequest.downloadOnly()
                .load(imageUrl);

        Objects.requireNonNull(builder);

        FutureTarget<File> futureTarget = builder.submit();
        return futureTarget.get();
    }

    /**
     * Sets Glide's HttpGlideUrlLoader.TIMEOUT, in milliseconds, from
     * R.integer.glide_request_timeout. The fragment and context loaders start from these options
     * and may add override or a cache strategy. A missing integer resource throws
     * Resources.NotFoundException.
     */
    public static RequestOptions buildRequestOptions(Resources resources) {

        int timeout = resources.getInteger(R.integer.glide_request_timeout);
        BaseRequestOptions<RequestOptions> s = new RequestOptions();

        return s.set(HttpGlideUrlLoader.TIMEOUT, timeout);
    }

    /**
     * userAgent is passed to gub.addHeader only when it is not blank. If building throws, it falls back to
     * a GlideUrl without it, so a returned value is never null.
     */
    public static GlideUrl buildGlideUrl(String userAgent, String url) {

        LazyHeaders.Builder gub;
        LazyHeaders gu;
        GlideUrl result = null;
        try {
            if (TextHelper.isBlank(userAgent)) {
                gub = new LazyHeaders.Builder();
                gu = gub.build();
                result = new GlideUrl(url, gu);

            } else {
                gub = new LazyHeaders.Builder();
                gub.addHeader("User-Agent", userAgent);
                gu = gub.build();
                result = new GlideUrl(url, gu);
            }

        } catch (Exception e) {
            // Any exception thrown while building the headers or URL above ends here, and the URL
            // is rebuilt with empty headers.
            Timber.w(e, "Exception found when getting user agent string from WebView", new Object[0]);
            gub = new LazyHeaders.Builder();
            gu = gub.build();
            result = new GlideUrl(url, gu);
        }

        return result;
    }
}
