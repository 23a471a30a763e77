/*
 * Shows the home screen's hero images in a RecyclerView grid whose layout style and spacing come
 * from the site configuration in the application's DataStore. A search stores fetched images into
 * the DataStore. The dataObserver reacts to store changes by refilling the shared heroImages list
 * or re-reading style and border. HeroImagesHandler then notifies the adapter or rebuilds the
 * spacing decoration on the main thread. HeroImagesAdapter hands view types, counts and binding to
 * one style-specific HeroImageAdapter, and puts an auto-scrolling carousel in the first row when
 * carousel images are present; lifecycle order matters, as onViewCreated builds what onResume
 * reattaches and onPause and onDestroyView release.
 */
package app.ui;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.site.SiteSettings;
import logging.Logger2;
import app.navigation.MainView;
import app.strings.ClassNameUtils;
import app.views.CarouselViewHolder;
import app.views.EmptyHeroAdapter;
import app.views.FullWidthHeroAdapter;
import app.views.GridHeroAdapter;
import app.views.HalfWidthHeroAdapter;
import app.views.HeroImageAdapter;
import app.views.HeroImageBinderV1;
import app.views.HeroImageBinderV2;
import app.views.HeroViewHolder;
import app.views.SpacingItemDecoration2;

import com.google.android.material.tabs.TabLayoutMediator;
import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.CustomGridLayoutManager;
import com.vallera.branovan.android.client.whitelabel.lib.utils.BundleUtilsKt;
import com.vallera.branovan.android.client.whitelabel.lib.utils.FragmentMessageListener;
import com.vallera.branovan.android.client.whitelabel.lib.utils.HeroCarouselAutoScroller;
import com.vallera.branovan.android.client.whitelabel.lib.utils.HeroImageUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.sdk.message.SearchResultMessage;
import com.vallera.branovan.android.sdk.model.Consumer;
import com.vallera.branovan.android.sdk.model.HeroImage;
import com.vallera.branovan.android.sdk.model.Search;
import com.vallera.branovan.android.sdk.model.SearchResourceTypes;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class HeroImagesFragment extends BaseFragment {

    /**
     * Argument key under which onCreate looks up the parcelable display attributes for
     * themeHolder.
     */
    public static final String DISP_ATTRIBUTES_KEY =
            ClassNameUtils.buildKey(HeroImagesFragment.class, new StringBuilder(), ".dispAttributes");
    public HeroClickListener clickListener;
    /**
     * onViewCreated hands this same list instance to HeroImagesAdapter, and setHeroImages refills
     * it in place so the adapter sees new content; reassigning the field after the adapter exists
     * would leave the adapter bound to the old list.
     */
    public List<HeroImage> heroImages = new ArrayList<>();
    public RecyclerView recyclerView;
    public HeroImagesAdapter adapter;
    /**
     * Last applied style; onResume and dataObserver compare the configuration against it and post
     * message 0 to the handler when it differs.
     */
    public HeroImageStyle style;
    public SpacingItemDecoration2 itemDecoration;
    /**
     * Last applied border; a differing configured border leads to message 1, which rebuilds the
     * spacing decoration.
     */
    public double border;

    public CustomGridLayoutManager layoutManager;
    /**
     * Runs on the main looper, so redraw and decoration requests posted from callbacks are carried
     * out on the UI thread.
     */
    public HeroImagesHandler handler;
    public FragmentMessageListener<SearchResultMessage> searchCallback;

    public final VerifyConsumerListener verificationCallback =
            new VerifyConsumerListener(this, 1);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // orEmpty substitutes an empty bundle when the fragment has no arguments, so the
        // parcelable lookup simply yields null.
        Bundle args = BundleUtilsKt.orEmpty(getArguments());
        themeHolder = args.getParcelable(DISP_ATTRIBUTES_KEY);
        clickListener = new HeroClickListener(this);

        searchCallback = new FragmentMessageListener<SearchResultMessage>(this) {
            @Override
            public void handleMessage(@NonNull SearchResultMessage message) {
                Logger2.log.info("search hero images msg:%s", message.getType());
                // Every outcome first resets page state and stops the refresh indicator; only the
                // no-connection case turns it back on.
                resetPageState();
                setSwipeRefreshing(false);
                switch (message.getType()) {
                    case SUCCESS:
                        List<HeroImage> heroImages = message.getResult().getHeroImages();
                        // A null or empty result leaves the store untouched, so the images already
                        // shown stay in place.
                        if (heroImages != null && !heroImages.isEmpty()) {
                            Logger2.log.info("Successfully fetched hero images count:%s", heroImages.size());
                            DataStore dataStore = getWhiteLabelApplication().config;
                            // The result goes into the shared DataStore under its monitor rather
                            // than straight into the adapter; the view takes it from the store in
                            // onResume or through dataObserver callbacks.
                            synchronized (dataStore) {
                                dataStore.putListAndNotify("list.heroimages", heroImages);
                            }
                        } else {
                            Logger2.log.info("Fetched hero images is empty");
                        }
                        break;
                    case FAILED:
                        Logger2.log.info("Failed to fetch hero images");
                        break;
                    case FAILED_NO_CONNECTION:
                        Logger2.log.info("Failed to fetch hero images!");
                        UiUtils.showErrorMessage(R.string.EE_HERO_IMAGES_REFRESH_FAILED, getContext());
                        // Switches the refresh indicator on again after the error message,
                        // reversing the call made before the switch.
                        setSwipeRefreshing(true);
                        break;
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_heroimages, container, false);

        return view;
    }

    @Override
    public void onDestroyView() {
        Logger2.log.info("onDestroyView()");
        super.onDestroyView();
        try {
            if (adapter != null) {
                HeroImageAdapter heroAdapter = adapter.activeStyle;
                if (heroAdapter != null) {
                    // Failures in the carousel teardown are logged here so the RecyclerView
                    // cleanup below still runs.
                    try {
                        final HeroCarouselAutoScroller autoScroller = heroAdapter.layoutHelper;
                        if (autoScroller != null) {
                            final Handler scrollHandler = autoScroller.autoScrollHandler;
                            if (scrollHandler != null) {
                                // Sends message 2 to the carousel's auto-scroll handler, then
                                // drops the handler so later lifecycle calls find none to message.
                                scrollHandler.sendEmptyMessage(2);
                                autoScroller.autoScrollHandler = null;
                            }
                        }
                        final ViewPager2 viewPager = heroAdapter.viewPager;
                        if (viewPager != null && heroAdapter.imageLoader != null) {
                            // The pager loses its adapter only when a carousel page adapter was
                            // created for it.
                            viewPager.setAdapter(null);
                        }
                    } catch (Exception e) {
                        Logger2.log.warn(e, "Failed to destroy hero adapters");
                    }
                }
            }

            // With the adapter cleared, onResume skips reattaching until onViewCreated builds a
            // new one.
            adapter = null;

            if (recyclerView != null) {
                if (itemDecoration != null) {
                    // Decoration and adapter are detached from the old RecyclerView before the
                    // reference is dropped, so nothing from this view stays attached to it.
                    recyclerView.removeItemDecoration(itemDecoration);
                }
                recyclerView.setAdapter(null);
                recyclerView = null;
            }
            layoutManager = null;
        } catch (Exception e) {
            Logger2.log.warn(e, "Exception when destroying / cleaning hero images fragment");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.log.info("onPause()");
        // The observer is removed before the list is cleared, so no DataStore callback refills it
        // while paused; onResume reloads it from the store.
        getWhiteLabelApplication().config.removeObserver(dataObserver);
        if (heroImages != null) {
            heroImages.clear();
        }
        if (adapter != null) {
            Logger2.log.info("onPause()");
            final HeroImageAdapter heroAdapter = adapter.activeStyle;
            if (heroAdapter != null) {
                final HeroCarouselAutoScroller autoScroller = heroAdapter.layoutHelper;
                if (autoScroller != null) {
                    final Handler scrollHandler = autoScroller.autoScrollHandler;
                    if (scrollHandler != null) {
                        // Sends message 3 to the carousel's auto-scroll handler; onResume sends
                        // message 1 to the same handler.
                        scrollHandler.sendEmptyMessage(3);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Reattaches the adapter kept from onViewCreated, and setStyle rebuilds activeStyle
            // for whatever the list holds now, which is empty right after onPause.
            recyclerView.setAdapter(adapter);
            adapter.setStyle(style);
            final HeroImageAdapter heroAdapter = adapter.activeStyle;
            if (heroAdapter != null) {
                final HeroCarouselAutoScroller autoScroller = heroAdapter.layoutHelper;
                if (autoScroller != null) {
                    final Handler scrollHandler = autoScroller.autoScrollHandler;
                    if (scrollHandler != null) {
                        scrollHandler.sendEmptyMessage(1);
                    }
                }
            }
        }

        Logger2.log.info("onResume()");
        getWhiteLabelApplication().config.addObserver(dataObserver);

        // Requires the hosting activity to be a WhiteLabelMainActivity, otherwise the cast fails.
        if (getWhiteLabelApplication().preferences.isLoggedIn()) {
            ((WhiteLabelMainActivity) activity).logBackStack();
        }

        List<HeroImage> heroImagesActual = getWhiteLabelApplication().config.getHeroImages();
        // Only a non-empty stored list replaces the content and stops the indicator; an empty or
        // missing one leaves both as they are.
        if (heroImagesActual != null && !heroImagesActual.isEmpty()) {
            setHeroImages(heroImagesActual);
            setSwipeRefreshing(false);
        }

        SiteSettings config = getWhiteLabelApplication().config.getConfigurationOrDefault();


        HeroImageStyle currentStyle = parseStyle(config.getHomeScreenLayout());
        // A changed layout is applied to the adapter and then redrawn through message 0.
        if (currentStyle != style) {
            style = currentStyle;
            adapter.setStyle(style);
            handler.sendMessage(handler.obtainMessage(0));
        }

        double currentBorder = config.getHomeScreenBorder();
        // BigDecimal.compareTo compares numeric value and ignores scale: a stored 4.0 against a
        // configured 4.0 gives 0 and nothing happens, while 0.0 against 4.0 sets border to 4.0 and
        // posts message 1; -0.0 and 0.0 also count as equal.
        if (BigDecimal.valueOf(currentBorder).compareTo(BigDecimal.valueOf(border)) != 0) {
            border = currentBorder;
            handler.sendMessage(handler.obtainMessage(1));
        }
    }

    /**
     * Removing the old decoration first keeps only one spacing decoration installed. The new one
     * reads the border from the current configuration, not from the border field. It does nothing
     * when there is no RecyclerView.
     */
    public void refreshDecoration() {
        if (recyclerView != null) {
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            itemDecoration = new SpacingItemDecoration2(getWhiteLabelApplication(),
                    getWhiteLabelApplication().config.getConfigurationOrDefault().getHomeScreenBorder());
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.log.info("onViewCreated()");

        // A CopyOnWriteArrayList lets setHeroImages clear and refill the list while other code
        // iterates over it, without a ConcurrentModificationException.
        heroImages = new CopyOnWriteArrayList<>();
        SiteSettings config = getWhiteLabelApplication().config.getConfigurationOrDefault();

        HeroImageStyle currentStyle = parseStyle(config.getHomeScreenLayout());
        // Here the fields are only synchronised with the configuration; no handler messages are
        // posted because adapter and handler do not exist yet.
        if (style != currentStyle) {
            style = currentStyle;
        }

        double currentBorder = config.getHomeScreenBorder();
        if (BigDecimal.valueOf(border).compareTo(BigDecimal.valueOf(currentBorder)) != 0) {
            border = currentBorder;
        }

        // Total span count of the grid; each item's share of it is set by the
        // HeroImagesSpanSizeLookup that refreshStyle installs.
        final int totalSpan = getResources().getInteger(R.integer.hero_image_total_span);

        recyclerView = view.findViewById(R.id.fragment_heroimages_grid);

        final WhiteLabelMainActivity context = (WhiteLabelMainActivity) activity;
        // The layout manager must be assigned before the adapter is built, because the adapter's
        // constructor reaches refreshStyle, which reads fragment.layoutManager to install the span
        // lookup.
        layoutManager = new CustomGridLayoutManager(context, totalSpan);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new HeroImagesAdapter((WhiteLabelMainActivity) activity, heroImages,
                style, clickListener, this, getWhiteLabelApplication().config);

        // Built after the adapter because it keeps a weak reference to it.
        handler = new HeroImagesHandler(adapter, this);
        recyclerView.setAdapter(adapter);

        refreshDecoration();
    }

    /**
     * Maps the configured layout name to a style by exact, case-sensitive match, so "grid" gives
     * GRID while "Grid" or any unknown name stays LIST. A null name makes the String switch throw
     * NullPointerException, which is caught and logged, and LIST is returned.
     */
    public HeroImageStyle parseStyle(String layoutName) {
        HeroImageStyle heroImageStyle = HeroImageStyle.HERO_IMAGE_STYLE_LIST;
        try {
            switch (layoutName) {
                case "1plus2":
                    heroImageStyle = HeroImageStyle.HERO_IMAGE_STYLE_1PLUS2;
                    break;
                case "1fullsize":
                    heroImageStyle = HeroImageStyle.HERO_IMAGE_STYLE_1FULLSIZE;
                    break;
                case "grid":
                    heroImageStyle = HeroImageStyle.HERO_IMAGE_STYLE_GRID;
                    break;
                case "1fullsizesquare":
                    heroImageStyle = HeroImageStyle.HERO_IMAGE_STYLE_1FULLSIZE_SQUARE;
                    break;
            }
        } catch (Exception e) {
            Logger2.log.warn(e, "Could not update home screen layout");
        }
        return heroImageStyle;
    }

    public void setHeroImages(List<? extends HeroImage> newHeroImages) {
        // A null or empty list is ignored, so an empty update never wipes the images on screen.
        if (newHeroImages != null && !newHeroImages.isEmpty()) {
            heroImages.clear();
            heroImages.addAll(newHeroImages);
            Logger2.log.info("New hero images size:%s", heroImages.size());
            final HeroImagesAdapter heroImagesAdapter = adapter;
            // Requires the adapter built in onViewCreated; calling this before then throws.
            Objects.requireNonNull(heroImagesAdapter);
            Logger2.log.info("Updating hero images updateStyle!");
            // refreshStyle swaps the empty-state adapter for the configured style now that images
            // exist, and message 0 then redraws the whole grid.
            heroImagesAdapter.refreshStyle();
            handler.sendMessage(handler.obtainMessage(0));
        }
    }

    /**
     * Responsible for listening for updates in DataStore
     * when the hero images are updated it refreshes the view
     */
    public final DataStore.DataObserverAdapter dataObserver = new DataStore.DataObserverAdapter() {

        @Override
        public void onHeroImagesChanged() {
            // Re-reads layout and border from the current configuration and compares them with the
            // fields, so repeated callbacks without a change post nothing.
            SiteSettings config = getWhiteLabelApplication().config.getConfigurationOrDefault();


            final String layoutName = config.getHomeScreenLayout();
            final double currentBorder = config.getHomeScreenBorder();

            Logger2.log.info("Configuration updated, home screen layout: %s border: %s",
                    layoutName, getWhiteLabelApplication().config.getConfigurationOrDefault().getHomeScreenBorder());

            final HeroImageStyle currentStyle = parseStyle(layoutName);
            if (style != currentStyle) {
                style = currentStyle;
                // A failure while building the new style adapter is logged, and the redraw request
                // is still posted.
                try {
                    adapter.setStyle(style);
                } catch (Exception e) {
                    Logger2.log.error(e, "Could not set style to adapter");
                }
                Logger2.log.info("Hero style has changed to: %s", style);
                handler.sendMessage(handler.obtainMessage(0));
            }

            // Compares the stored border with the configured one; on a difference message 1
            // rebuilds the decoration, which reads the border from the configuration itself.
            if (BigDecimal.valueOf(border).compareTo(BigDecimal.valueOf(currentBorder)) != 0) {
                Logger2.log.info("Hero style border has changed to: %s", border);
                handler.sendMessage(handler.obtainMessage(1));
            }
        }

        @Override
        public void onMenuImagesChanged() {
            DataStore dataStore = getWhiteLabelApplication().config;
            final WhiteLabelMainActivity activity = (WhiteLabelMainActivity) HeroImagesFragment.this.activity;
            // Acts only while the fragment is attached and has an activity; the bottom menu is
            // hidden when the store holds no menu images and shown otherwise.
            if (activity != null && isAdded()) {
                if (dataStore.getMenuImages().isEmpty()) {
                    activity.hideBottomMenu();
                } else {
                    activity.showBottomMenu();
                }
            }
        }

        @Override
        public void onTagsChanged() {
            Logger2.log.info("OnHeroImagesUpdated()!");
            // Reloads the stored hero images; an empty or null list is ignored by setHeroImages.
            List<HeroImage> heroImages = getWhiteLabelApplication().config.getHeroImages();
            setHeroImages(heroImages);
        }
    };

    @Override
    public boolean usesActionBarToggle() {
        return false;
    }

    @Override
    public void hideRefreshIndicator() {
        // Starts the refresh indicator and runs a hero image search whose result arrives in
        // searchCallback. The search is skipped, with the indicator left running, only when there
        // is neither a last known location nor a configuration; a null location is still sent when
        // a configuration exists.
        startSwipeRefreshing();
        Logger2.log.info("Executing search for hero images!");
        Search.Builder builder = new Search.Builder();
        builder.addType(SearchResourceTypes.heroImageType());

        Location location = getWhiteLabelApplication().getLastKnownLocation();

        if (location == null && !getWhiteLabelApplication().config.hasConfiguration()) {
            Logger2.log.info("Location is null and configuration null, app not intialised, cancelling search");
        } else {
            builder.setLocation(location);
            getBranovanSdk().search(searchCallback, builder.build());
        }
    }

    /**
     * Holds the fragment weakly, so a listener that outlives the fragment does not keep it in
     * memory, and clicks arriving after it is collected are ignored.
     */
    public static final class HeroClickListener implements View.OnClickListener {

        public final WeakReference<HeroImagesFragment> fragmentRef;

        public HeroClickListener(final HeroImagesFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(View v) {
            final HeroImagesFragment fragment = fragmentRef.get();
            if (fragment != null) {
                Logger2.log.info("Clicked!");
                // Clicked views must carry their HeroImage as the view tag; an untagged view only
                // logs and is not forwarded.
                final HeroImage heroImage = (HeroImage) v.getTag();
                Logger2.log.info("Hero image:%s", heroImage);
                if (heroImage != null) {
                    Logger2.log.info("HeroImage screen:%s", heroImage.getScreen());

                    final Consumer consumer = fragment.getWhiteLabelApplication().getConsumer();

                    // SMS-gated images open the verification dialog in SMS mode (false) when there
                    // is no consumer or the phone is unverified; EMAIL-gated images do the same in
                    // email mode (true). Otherwise the click goes to the status listener, which
                    // must implement HeroClickCallback and MainView. Example: an EMAIL image
                    // tapped by a consumer whose email is verified is forwarded directly.
                    if (heroImage.getVerificationMethod() == HeroImage.HeroVerificationMethod.SMS &&
                            (consumer == null || !consumer.getSmsVerified())) {
                        UiUtils.showVerifyUserDialog(false,
                                (MainView) fragment.getStatusListener(),
                                fragment.getWhiteLabelApplication(), fragment,
                                fragment.getBranovanSdk(), fragment.verificationCallback);
                    } else if (heroImage.getVerificationMethod() == HeroImage.HeroVerificationMethod.EMAIL &&
                            (consumer == null || !consumer.getEmailVerified())) {
                        UiUtils.showVerifyUserDialog(true,
                                (MainView) fragment.getStatusListener(),
                                fragment.getWhiteLabelApplication(), fragment,
                                fragment.getBranovanSdk(), fragment.verificationCallback);
                    } else {
                        ((HeroClickCallback) fragment.getStatusListener()).onHeroClicked(heroImage, v);
                    }
                } else {
                    Logger2.log.info("Hero image is null, not propagating click event!");
                }
            }
        }
    }

    /**
     * parseStyle maps configured layout names to these values, and HeroImagesAdapter.setStyle maps
     * each value to one binder class.
     */
    public enum HeroImageStyle {
        HERO_IMAGE_STYLE_LIST,
        HERO_IMAGE_STYLE_1PLUS2,
        HERO_IMAGE_STYLE_1FULLSIZE,
        HERO_IMAGE_STYLE_1FULLSIZE_SQUARE,
        HERO_IMAGE_STYLE_GRID
    }

    public interface HeroClickCallback {

        void onHeroClicked(HeroImage heroImage, View view);
    }

    /**
     * Owns no layout logic of its own: view types, item count, view holders and most binding come
     * from activeStyle, and only the carousel in row 0 is bound here directly.
     */
    public static final class HeroImagesAdapter extends RecyclerView.Adapter {
        public final Context context;
        public final WeakReference<View.OnClickListener> listenerRef;
        public final List<HeroImage> heroImages;
        public final LayoutInflater inflater;
        public final WeakReference<HeroImagesFragment> fragmentRef;
        public final DataStore config;

        /**
         * The adapter in use: an EmptyHeroAdapter while the list is empty, otherwise baseStyle.
         */
        public HeroImageAdapter activeStyle;
        /**
         * The adapter for the configured style, kept so refreshStyle can return to it once images
         * arrive.
         */
        public HeroImageAdapter baseStyle;

        public HeroImagesAdapter(Context context, List<HeroImage> heroImages,
                                 final HeroImageStyle configuredStyle,
                                 final View.OnClickListener listener,
                                 final HeroImagesFragment fragment,
                                 final DataStore config) {
            this.context = context;
            this.listenerRef = new WeakReference<>(listener);
            this.heroImages = heroImages;
            this.inflater = LayoutInflater.from(context);
            this.fragmentRef = new WeakReference<>(fragment);
            this.config = config;

            setStyle(configuredStyle);

            // With stable ids disabled RecyclerView does not use item ids, so the constant -1 from
            // getItemId has no effect.
            setHasStableIds(false);
        }

        @Override
        public long getItemId(int position) {
            return -1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Relies on activeStyle having been set by setStyle, which needs a non-null style and
            // a live fragment.
            return activeStyle.createViewHolder(parent, viewType, heroImages);
        }

        @Override
        public int getItemViewType(int position) {
            return activeStyle.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final HeroViewHolder heroHolder = (HeroViewHolder) holder;
            final HeroImageAdapter styleAdapter = activeStyle;
            final List<HeroImage> images = heroImages;
            final View.OnClickListener listener = listenerRef.get();
            Objects.requireNonNull(styleAdapter);
            // When HeroImageUtils.hasNegativeOrder reports a carousel, row 0 holds the pager and
            // the other rows bind only images with order zero or above.
            final boolean hasCarousel = HeroImageUtils.hasNegativeOrder(images);
            if (hasCarousel) {
                // the first row holds the carousel pager
                if (position == 0) {
                    try {
                        final CarouselViewHolder carouselHolder = (CarouselViewHolder) heroHolder;
                        final List<HeroImage> carouselImages = HeroImageUtils.filterNegativeOrder(images);
                        final Display defaultDisplay = ((WindowManager) styleAdapter.inflater.getContext()
                                .getSystemService("window")).getDefaultDisplay();
                        // The pager is sized to the full display width in pixels, and its height
                        // comes from the configured carousel height scaled by UiUtils.widthRatio
                        // against the display.
                        final DisplayMetrics metrics = styleAdapter.updateDimensions(defaultDisplay);
                        final int height = (int) UiUtils.widthRatio(
                                styleAdapter.config.getConfigurationOrDefault().getCarouselHeight(),
                                defaultDisplay);
                        final int widthPixels = metrics.widthPixels;
                        final ViewPager2 viewPager = carouselHolder.viewPager;
                        styleAdapter.viewPager = viewPager;
                        if (viewPager != null) {
                            viewPager.getLayoutParams().height = height;
                            styleAdapter.viewPager.getLayoutParams().width = widthPixels;
                        }
                        // Records whether a new page adapter was installed in this bind; it
                        // decides below whether the auto-scroller is rebuilt.
                        boolean pagerAdapterCreated = true;
                        if (styleAdapter.imageLoader == null) {
                            // The first page adapter is built only while the fragment is alive and
                            // the holder has a pager; otherwise the carousel stays empty for this
                            // bind.
                            if (styleAdapter.fragmentRef.get() != null && styleAdapter.viewPager != null) {
                                styleAdapter.orderedImages.clear();
                                if (!carouselImages.isEmpty()) {
                                    styleAdapter.orderedImages.addAll(carouselImages);
                                }
                                styleAdapter.imageLoader = new com.vallera.branovan.android.client.whitelabel.lib.utils.HeroImageAdapter(styleAdapter.context,
                                        styleAdapter.fragmentRef.get(), styleAdapter.orderedImages, height,
                                        widthPixels, listener, styleAdapter.baseUrl, styleAdapter.config);
                                styleAdapter.viewPager.setAdapter(styleAdapter.imageLoader);
                                // Page indicator tabs are attached only when there is more than
                                // one page, and only on this first-creation path; the rebuild path
                                // below attaches no new mediator.
                                if (styleAdapter.imageLoader.getItemCount() > 1) {
                                    new TabLayoutMediator(carouselHolder.pageIndicator, styleAdapter.viewPager,
                                            (tab, tabPosition) -> { }).attach();
                                }
                            } else {
                                pagerAdapterCreated = false;
                            }
                        } else if (!carouselImages.equals(styleAdapter.orderedImages)
                                && styleAdapter.viewPager != null) {
                            styleAdapter.orderedImages.clear();
                            if (!carouselImages.isEmpty()) {
                                styleAdapter.orderedImages.addAll(carouselImages);
                            }
                            styleAdapter.imageLoader = new com.vallera.branovan.android.client.whitelabel.lib.utils.HeroImageAdapter(styleAdapter.context,
                                    styleAdapter.fragmentRef.get(), styleAdapter.orderedImages, height,
                                    widthPixels, listener, styleAdapter.baseUrl, styleAdapter.config);
                            styleAdapter.viewPager.setAdapter(styleAdapter.imageLoader);
                        } else {
                            pagerAdapterCreated = false;
                        }
                        // The auto-scroller is created when none exists yet or when a new page
                        // adapter was installed, so it always drives the current one.
                        if (styleAdapter.layoutHelper == null || pagerAdapterCreated) {
                            final int scrollInterval = styleAdapter.context.getResources()
                                    .getInteger(R.integer.hero_1fullsize_scroll_interval_ms);
                            styleAdapter.layoutHelper = new HeroCarouselAutoScroller(styleAdapter.viewPager,
                                    styleAdapter.imageLoader, scrollInterval);
                        }
                        // Each carousel image applies its content description to the row's item
                        // view.
                        for (HeroImage image : carouselImages) {
                            HeroImageUtils.applyContentDescription(image, heroHolder.itemView, styleAdapter.config);
                        }
                    } catch (Exception e) {
                        Logger2.log.error(e, "Exception while setting up viewholder");
                    }
                } else {
                    // Example: orders [-2, -1, 0, 1] put the first two in the carousel row, and
                    // the remaining rows are bound against [0, 1] so positions line up with the
                    // non-carousel images.
                    final ArrayList<HeroImage> orderedImages = new ArrayList<>();
                    for (HeroImage image : images) {
                        if (image.getOrder() >= 0) {
                            orderedImages.add(image);
                        }
                    }
                    styleAdapter.bindViewHolder(heroHolder, position, orderedImages, listener, hasCarousel);
                }
            } else {
                styleAdapter.bindViewHolder(heroHolder, position, images, listener, hasCarousel);
            }
        }

        @Override
        public int getItemCount() {
            // Reports 0 when no style adapter or list exists, so RecyclerView shows nothing
            // instead of failing.
            final int itemCount = activeStyle != null && heroImages != null ? activeStyle.getItemCount(heroImages) : 0;
            Logger2.log.info("adapter item count: %s", itemCount);
            return itemCount;
        }

        public void setStyle(final HeroImageStyle configStyle) {
            // Does nothing for a null style or a collected fragment, leaving the current adapters
            // in place; the value from getUserAgent is passed to the binders as layoutName.
            if (configStyle != null && fragmentRef.get() != null) {
                final String layoutName = fragmentRef.get().getWhiteLabelApplication().getUserAgent();

                switch (configStyle) {
                    case HERO_IMAGE_STYLE_LIST:
                        baseStyle = new FullWidthHeroAdapter(fragmentRef.get(), inflater,
                                this, config, context, layoutName, heroImages);
                        break;
                    case HERO_IMAGE_STYLE_1PLUS2:
                        baseStyle = new GridHeroAdapter(fragmentRef.get(), inflater,
                                this, config, context, layoutName, heroImages);
                        break;
                    case HERO_IMAGE_STYLE_1FULLSIZE:
                        baseStyle = new HeroImageBinderV1(fragmentRef.get(), inflater,
                                this, config, context, layoutName, heroImages);
                        break;
                    case HERO_IMAGE_STYLE_GRID:
                        baseStyle = new HeroImageBinderV2(fragmentRef.get(), inflater,
                                this, config, context, layoutName, heroImages);
                        break;
                    case HERO_IMAGE_STYLE_1FULLSIZE_SQUARE:
                        baseStyle = new HalfWidthHeroAdapter(fragmentRef.get(), inflater,
                                this, config, context, layoutName, heroImages);
                        break;
                }
                Logger2.log.info("New configured style! %s", baseStyle);
                refreshStyle();
            }
        }

        public void refreshStyle() {
            // An empty list gets a fresh EmptyHeroAdapter on every call; a non-empty one switches
            // back to baseStyle.
            if (heroImages.isEmpty() && fragmentRef.get() != null) {
                final String layoutName = fragmentRef.get().getWhiteLabelApplication().getUserAgent();
                activeStyle = new EmptyHeroAdapter(fragmentRef.get(), inflater,
                        this, config, context, layoutName);
            } else {
                activeStyle = baseStyle;
            }

            // A new span lookup is installed each time so spans follow whichever style adapter is
            // now active.
            final CustomGridLayoutManager layoutManager = fragmentRef.get().layoutManager;
            if(layoutManager != null){
                layoutManager.setSpanSizeLookup(new HeroImagesSpanSizeLookup(this));
            }
        }
    }

    /**
     * Keeps adapter and fragment weakly, so pending messages do not keep a destroyed view alive.
     * Message 0 redraws the grid and message 1 rebuilds the decoration.
     */
    public static final class HeroImagesHandler extends Handler {
        public WeakReference<HeroImagesAdapter> adapterRef;
        public WeakReference<HeroImagesFragment> fragmentRef;

        public HeroImagesHandler(HeroImagesAdapter adapter, HeroImagesFragment fragment) {
            super(Looper.getMainLooper());
            this.adapterRef = new WeakReference<>(adapter);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    final HeroImagesAdapter adapter = adapterRef.get();
                    if (adapter != null) {
                        Logger2.log.info("Calling notify dataset changed!");
                        try {
                            // RecyclerView throws IllegalStateException when notified while it is
                            // computing a layout or scrolling; it is logged and that redraw is
                            // dropped.
                            adapter.notifyDataSetChanged();

                        } catch (IllegalStateException ise) {
                            Logger2.log.error(ise, "Illegal state when trying to update hero grid");
                        }
                    } else {
                        Logger2.log.info("Cannot notify adapter as it is null!");
                    }
                    break;
                case 1:
                    // Rebuilds the spacing decoration only when the fragment is still reachable.
                    if (fragmentRef != null) {
                        final HeroImagesFragment fragment = fragmentRef.get();
                        if (fragment != null) {
                            fragment.refreshDecoration();
                        }
                    }
            }
        }
    }
}
