package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.sdk.model.HeroImage;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

/**
 * Static helpers that start Glide loads. A null options, context or view, or a fragment that is
 * not added, only writes a log line and loads nothing.
 */
public final class ImageLoader {

    /**
     * Loads a drawable resource into imageView. If options, activity or imageView is null, it only
     * logs.
     */
    public static void loadResourceImage(k3.h_2 options, Context activity, int resId, ImageView imageView) {
        if (null != options && null != activity && null != imageView) {
            RequestManager glideRequest = Glide.c(activity).c(activity);
            glideRequest.a(Drawable.class).z(resId).b(options).y(imageView);
        } else {
            pk.a_2.a.c("Could not load image", new Object[0]);
        }
    }

    public static void loadUrlImage(k3.h_2 options, Context activity, y2.f url, ImageView imageView) {
        if (null != options && null != activity && null != imageView) {
            RequestManager glideRequest = Glide.c(activity).c(activity);
            // URLs accepted by TextHelper.isGifUrl go through glideRequest.g(). All others load as
            // Drawable.
            if (TextHelper.isGifUrl(url.d())) {
                glideRequest.g().A(url).b(options).y(imageView);
            } else {
                glideRequest.a(Drawable.class).A(url).b(options).y(imageView);
            }
        } else {
            pk.a_2.a.c("Could not load image", new Object[0]);
        }
    }

    /**
     * Shows the remembered welcome image. If none is stored, it uses the first configured hero
     * image with a non-blank URL and stores that URL, so later calls show the same image. GIFs
     * load without blur. Other images get the blur values read from resources.
     */
    public static void loadHeroImage(WhiteLabelApplication whiteLabelApplication, ImageView imageView) {

        if (null == whiteLabelApplication || null == whiteLabelApplication.preferences) {
            return;
        }

        String imagePath = whiteLabelApplication.preferences.sharedPreferences
                .getString(AppPreferences.KEY_LAST_WELCOME_IMAGE, null);

        if (TextHelper.isBlank(imagePath)) {//if an image has been shown before, always show that image
            List<HeroImage> availableImages = whiteLabelApplication.config.getHeroImages();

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
            k3.a_2<k3.h_2> s;
            // Both values stay 0 if the resources are missing or reading them throws. That 0 pair
            // is still passed to bg.a_2.
            int blurring = 0;
            int sampling = 0;

            try {
                Resources resources = whiteLabelApplication.getResources();

                if (resources != null) {
                    blurring = resources.getInteger(R.integer.image_blur_radius);
                    sampling = resources.getInteger(R.integer.image_blur_sampling);
                }

            } catch (Exception e) {
                pk.a_2.a.m(e, "Exception found while getting blur transformation settings from config.xml", new Object[0]);
            }

            if (TextHelper.isGifUrl(imagePath)) {
                k3.h_2 requestOptions = buildRequestOptions(whiteLabelApplication.getResources());
                Glide.c(whiteLabelApplication)
                        .c(whiteLabelApplication)
                        .g()
                        .A(buildGlideUrl(whiteLabelApplication.getUserAgent(), imagePath))
                        .b(requestOptions)
                        .y(imageView);

            } else {

                y2.f glideUrl = buildGlideUrl(whiteLabelApplication.getUserAgent(), imagePath);

                @SuppressWarnings("UnnecessaryLocalVariable")
                bg.a_2 blurTransformation = new bg.a_2(blurring, sampling);

                u2.l_2 optionsTransition = u2.l_2.a;

                if (null != imageView) {

                    s = buildRequestOptions(whiteLabelApplication.getResources()).e(optionsTransition);
                    Objects.requireNonNull(s);

                    k3.h_2 requestOptions = (k3.h_2) s.k(f3.h_2.b, true);

                    requestOptions = requestOptions.p(blurTransformation, true);
                    ImageLoader.loadUrlImage(requestOptions, whiteLabelApplication, glideUrl, imageView);
                } else {
                    pk.a_2.a.l("Could not load image with transform", new Object[0]);
                }
            }
        }
    }

    /**
     * Uses fixed options from u2.l_2.d and always goes through g(). It does not read the timeout
     * from resources.
     */
    public static void loadUrlImageDirect(Context context, y2.f glideUrl, ImageView imageView) {
        k3.h_2 requestOptions = new k3.h_2().e(u2.l_2.d);
        Glide.c(context)
                .c(context)
                .g()
                .A(glideUrl)
                .b(requestOptions)
                .y(imageView);
    }

    public static void loadResourceImageFromContext(Context context, int resId, ImageView imageView) {
        if (context != null) {
            k3.h_2 requestOptions = buildRequestOptions(context.getResources());
            ImageLoader.loadResourceImage(requestOptions, context, resId, imageView);
        } else {
            pk.a_2.a.l("Could not load image with int resourceId", new Object[0]);
        }
    }

    public static void loadUrlImageFromContext(Context context, y2.f glideUrl, ImageView imageView) {
        if (context != null) {
            k3.h_2 requestOptions = buildRequestOptions(context.getResources());
            ImageLoader.loadUrlImage(requestOptions, context, glideUrl, imageView);
        } else {
            pk.a_2.a.l("Could not load image with GlideUrl", new Object[0]);
        }
    }

    /**
     * The fragment must be added, because Fragment.getResources throws when it is not attached.
     * Otherwise this only logs.
     */
    public static void loadResourceImageForFragment(Fragment fragment, int resId, ImageView imageView) {
        if (fragment != null && fragment.isAdded()) {
            k3.h_2 requestOptions = buildRequestOptions(fragment.getResources());
            loadResourceImage(requestOptions, fragment.getContext(), resId, imageView);
        } else {
            pk.a_2.a.l("Could not load image with int resourceId", new Object[0]);
        }
    }

    /**
     * Same added-fragment rule as for resource loads.
     */
    public static void loadUrlImageForFragment(Fragment fragment, y2.f glideUrl, ImageView imageView) {
        if (fragment != null && fragment.isAdded()) {
            k3.h_2 requestOptions = buildRequestOptions(fragment.getResources());
            loadUrlImage(requestOptions, fragment.getContext(), glideUrl, imageView);
        } else {
            pk.a_2.a.l("Could not load image with GlideUrl", new Object[0]);
        }
    }

    public static void loadResizedUrlImageForFragment(Fragment fragment, y2.f glideUrl, int width, int height, ImageView imageView) {
        if (fragment != null && fragment.isAdded()) {
            // width and height are applied with h on top of the timeout options.
            k3.h_2 requestOptions = buildRequestOptions(fragment.getResources()).h(width, height);
            loadUrlImage(requestOptions, fragment.getContext(), glideUrl, imageView);
        } else {
            pk.a_2.a.l("Could not load image with GlideUrl overriding size", new Object[0]);
        }
    }

    /**
     * Unlike the view loaders, fragment must not be null, and the result goes to target instead of
     * a view.
     */
    public static void loadUrlImageIntoTarget(Fragment fragment, y2.f glideUrl, int width, int height, l3.h_2 target) {
        if (fragment.isAdded()) {
            k3.h_2 requestOptions = buildRequestOptions(fragment.getResources())
                    .h(width, height);
            Context context = fragment.getContext();
            // getContext can still be null here, in which case this only logs.
            if (requestOptions != null && context != null) {
                RequestManager glideRequest = Glide.c(context).c(context);
                if (TextHelper.isGifUrl(glideUrl.d())) {
                    RequestBuilder builder = glideRequest.g().A(glideUrl).b(requestOptions);
                    builder.x(target, null, builder, o3.e_2.a);
                } else {
                    RequestBuilder builder = glideRequest.a(Drawable.class).A(glideUrl).b(requestOptions);
                    builder.x(target, null, builder, o3.e_2.a);
                }
            } else {
                pk.a_2.a.c("Could not load image", new Object[0]);
            }
        } else {
            pk.a_2.a.l("Could not load image with GlideUrl overriding size", new Object[0]);

        }
    }

    /**
     * The RequestManager depends on o3.l_2.h(). When it returns true, the application context is
     * used. Otherwise the request uses the fragment's child fragment manager and its current
     * visibility.
     */
    public static void loadUrlImageWithoutSize(Fragment fragment, y2.f glideUrl, l3.h_2 target) {
        h3.n_2 retriever = Glide.c(fragment.getContext());
        Objects.requireNonNull(fragment.getContext(),
                "You cannot start a load on a fragment before it is attached or after it is destroyed");
        RequestManager requestManager;
        if (o3.l_2.h()) {
            requestManager = retriever.c(fragment.getContext().getApplicationContext());
        } else {
            if (fragment.getActivity() != null) {
                h3.i_2 helper = retriever.f;
                fragment.getActivity();
                helper.g();
            }
            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            requestManager = retriever.g(fragment.getContext(), childFragmentManager, fragment, fragment.isVisible());
        }
        RequestBuilder builder = requestManager.e().A(glideUrl);
        builder.x(target, null, builder, o3.e_2.a);
    }

    /**
     * Blocks the calling thread until futureTarget.get() returns. Both checked exceptions come
     * from that call.
     */
    public static File downloadImageFile(Context context, String imageUrl) throws ExecutionException, InterruptedException {
        RequestManager glideRequest = Glide.c(context).c(context);
        Objects.requireNonNull(glideRequest);
        RequestBuilder<File> builder = glideRequest.a(File.class)
                .b(RequestManager.D)
                .A(imageUrl);

        Objects.requireNonNull(builder);

        k3.f<File> futureTarget = new k3.f<>();
        builder.x(futureTarget, futureTarget, builder, o3.e_2.b);
        return futureTarget.get();
    }

    /**
     * Every option built here carries the timeout from R.integer.glide_request_timeout. resources
     * must not be null.
     */
    public static k3.h_2 buildRequestOptions(Resources resources) {

        int timeout = resources.getInteger(R.integer.glide_request_timeout);
        k3.a_2<k3.h_2> s = new k3.h_2();

        return s.k(z2.a_2.b, timeout);
    }

    /**
     * userAgent is passed to gub.a only when it is not blank. If building throws, it falls back to
     * a y2.f without it, so a returned value is never null.
     */
    public static y2.f buildGlideUrl(String userAgent, String url) {

        y2.i_2.a_2 gub;
        y2.i_2 gu;
        y2.f result = null;
        try {
            if (TextHelper.isBlank(userAgent)) {
                gub = new y2.i_2.a_2();
                gu = gub.b();
                result = new y2.f(url, gu);

            } else {
                gub = new y2.i_2.a_2();
                gub.a(userAgent);
                gu = gub.b();
                result = new y2.f(url, gu);
            }

        } catch (Exception e) {
            pk.a_2.a.m(e, "Exception found when getting user agent string from WebView", new Object[0]);
            gub = new y2.i_2.a_2();
            gu = gub.b();
            result = new y2.f(url, gu);
        }

        return result;
    }
}
