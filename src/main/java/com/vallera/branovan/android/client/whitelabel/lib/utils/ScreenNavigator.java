/*
 * Turns a navigation request (a hero image, a deep-link URI or a push payload) into a call on a
 * ForwardingNavigator callback. Most paths end in forwardResource, which matches the screen name
 * case-insensitively against HeroImageScreen names. It then looks for the target item in the
 * DataStore cache first. On a miss it starts an asynchronous SDK search whose handler finishes the
 * navigation later. The activity and navigator are held weakly and re-read at each step, so
 * navigation simply stops once either is gone, and fetched tags and sites are merged back into the
 * cache under the DataStore lock.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.app.Activity;
import android.net.Uri;

import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.sdk.BranovanSdk;
import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.message.SearchResultMessage;
import com.vallera.branovan.android.sdk.model.HeroImage;
import com.vallera.branovan.android.sdk.model.HeroImageScreen;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.Search;
import com.vallera.branovan.android.sdk.model.SearchResourceTypes;
import com.vallera.branovan.android.sdk.model.Site;
import com.vallera.branovan.android.sdk.model.Tag;

import app.messages.PushHolder;
import app.messages.PushOriginator;


import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import timber.log.Timber;

public final class ScreenNavigator {
    /**
     * Weak so this helper does not keep the activity alive; the dialog callback casts it to
     * WhiteLabelMainActivity, so the activity given must be one when push-originated dialogs are
     * confirmed.
     */
    public final WeakReference<Activity> activityRef;

    /**
     * Re-read with get() before every callback, including inside asynchronous search handlers,
     * because the navigator may be collected between the request and the result.
     */
    public final WeakReference<ForwardingNavigator> navigatorRef;
    public final BranovanSdk sdk;
    /**
     * Also used as the monitor for read-modify-write updates of the cached tag and site lists.
     */
    public final DataStore cache;
    {
        // Handles the server lookup of a tag that was not found in the cache
        this.browseTagListener = new MessageListener() {
            @Override
            public final void onMessage(final Object object) {
                // Assumes the SDK delivers a SearchResultMessage to this listener; any other
                // object would fail the cast.
                SearchResultMessage resultMessage = (SearchResultMessage) object;
                Timber.Forest log = Timber.Forest;
                log.d("Browse tag result:" + resultMessage.getType(), new Object[0]);
                ScreenNavigator.ForwardingNavigator navigator = ScreenNavigator.this.navigatorRef.get();
                if (navigator != null) {
                    switch (resultMessage.getType()) {
                        case SUCCESS:
                            // The result can hold several tags; only one whose key equals the
                            // search text exactly (case-sensitive) counts, and the first such
                            // match wins.
                            List<Tag> tags = resultMessage.getResult().getTags();
                            log.d("Got number of tags:" + tags.size());
                            if (!tags.isEmpty()) {
                                Tag tag = null;
                                Iterator<Tag> tagIterator = tags.iterator();
                                while (tagIterator.hasNext()) {
                                    Tag searchTag = tagIterator.next();
                                    if (resultMessage.getSearch().getSearchText().equals(searchTag.getTagKey())) {
                                        tag = searchTag;
                                        break;
                                    } else {
                                        continue;
                                    }
                                }
                                if (tag != null) {
                                    log.d("Propagating to load tag view now", new Object[0]);
                                    final Tag tagFinal = tag;
                                    DataStore dataStore = cache;
                                    synchronized (dataStore) {
                                        // Replaces any cached tags with the same key by the
                                        // fetched one, so the cache keeps one entry per key; for
                                        // example cached [a, b] plus fetched b' becomes [a, b'],
                                        // then observers of "list.tags" are notified.
                                        List<Tag> list = new ArrayList(dataStore.getTags());
                                        Iterator<Tag> tagIterator2 = list.iterator();
                                        while (tagIterator2.hasNext()) {
                                            if (((Tag) tagIterator2.next()).getTagKey().equals(tagFinal.getTagKey())) {
                                                tagIterator2.remove();
                                            }
                                        }
                                        list.add(tagFinal);
                                        synchronized (dataStore) {
                                            dataStore.putListAndNotify("list.tags", list);
                                        }
                                    }
                                    // Called after the lock is released, so navigator code never
                                    // runs while holding the DataStore monitor.
                                    navigator.onScreenResourceForwardingToBrowseTag(tagFinal);
                                    return;
                                }
                                log.e("Did not find tag", new Object[0]);
                                // The navigator receives null both when no tag matched exactly and
                                // when the result list was empty, so its implementation must
                                // accept a null tag.
                                navigator.onScreenResourceForwardingToBrowseTag(null);
                                return;
                            }
                            navigator.onScreenResourceForwardingToBrowseTag(null);
                            return;
                        // Both failure types report the same failure callback; any other result
                        // type is ignored without a callback.
                        case FAILED:
                        case FAILED_NO_CONNECTION:
                            navigator.onScreenResourceForwardingFailed();
                            return;
                        default:
                            return;
                    }
                }
                // Reached only when the navigator is gone, because every switch branch returns.
                log.w("not navigating further as navigator is null!");
            }
        };
    }

    public final MessageListener browseTagListener;

    /**
     * One callback per destination; the implementer owns the actual screen change, and this class
     * only decides which callback to call.
     */
    public static interface ForwardingNavigator {
        void onScreenResourceForwardingToBrowse();

        /**
         * The returned flag is read by the BARTAB and PAYATTABLE branches; those branches report
         * the request as handled whatever it returns.
         */
        boolean onScreenResourceForwardingToFlypayIfLoggedIn();

        void onScreenResourceForwardingToHome();

        void onScreenResourceForwardingStarted();

        void onScreenResourceForwardingToSite(Displayable screenResource, DisplayAttributes displayAttributes);

        void onScreenResourceForwardingToSiteLocator(DisplayAttributes displayAttributes);

        void onScreenResourceForwardingToWebView(String str, String str2, boolean z, DisplayAttributes displayAttributes);

        void onScreenResourceForwardingToFacebook(String str, String str2, DisplayAttributes displayAttributes);

        void onScreenResourceForwardingToTwitter(String str, String str2, DisplayAttributes displayAttributes);

        void onScreenResourceForwardingToInstagram(String str, String str2, DisplayAttributes displayAttributes);

        void onScreenResourceForwardingToWallet(DisplayAttributes displayAttributes);

        void onScreenResourceForwardingToCharge();

        void onScreenResourceForwardingToInvite();

        void onScreenResourceForwardingToPromotion(String str, DisplayAttributes displayAttributes);

        void onScreenResourceForwardingToLoyalty(Displayable screenResource, DisplayAttributes displayAttributes);

        void onScreenResourceForwardingToOfferView(Displayable screenResource, DisplayAttributes displayAttributes);

        void showMembershipCard();

        void onScreenResourceForwardingToWelcome(Boolean bool);

        /**
         * May receive null when a server tag lookup finds no exact key match.
         */
        void onScreenResourceForwardingToBrowseTag(Tag tag);

        void onScreenResourceForwardingAsMenuClick(HeroImage heroImage);

        void onScreenResourceForwardingFailed();

        void switchToBarcodeScannerFragment();

        void onScreenResourceForwardingToSetPassword(String str);

        void onScreenResourceForwardingToUserVerification(String str);

        /**
         * The Refreshable's refresh() performs the deferred navigation, so nothing navigates until
         * the user confirms the dialog.
         */
        void onScreenResourceForwardingShowDialog(Refreshable refreshable, PushHolder pushHolder);
    }

    public ScreenNavigator(Activity activity, ForwardingNavigator navigator, BranovanSdk sdk, DataStore cache) {
        this.activityRef = new WeakReference(activity);
        this.navigatorRef = new WeakReference(navigator);
        this.sdk = sdk;
        this.cache = cache;
    }

    /**
     * Returns false for a null hero image without telling the navigator; otherwise forwards with
     * no holder, no action and no dialog, so the holder-dependent dialog path is never taken.
     */
    public final boolean forwardHeroImage(HeroImage heroImage, DisplayAttributes displayAttributes) {
        if (heroImage == null) {
            return false;
        }
        // getScreen() must be non-null here, since name() is called on it directly.
        return forwardResource(null, displayAttributes, false, heroImage.getScreen().name(), null, heroImage.getResource(), heroImage.getScreenTitle(), heroImage.isPost());
    }

    public final boolean forwardUri(Uri uri) {
        if (uri == null || uri.getPathSegments() == null) {
            return false;
        }
        // Segment 0 is skipped: segment 1 is the screen and segment 2 the resource, so a path
        // /x/offer/123 gives screen "offer" and resource "123".
        List<String> segments = uri.getPathSegments();
        int segmentsCount = segments.size();
        Timber.Forest log = Timber.Forest;
        log.d("Path segments: %s count: %s", segments, Integer.valueOf(segmentsCount));
        String screenStr = null;
        String resource = null;
        if (segmentsCount > 1) {
            screenStr = segments.get(1);
        }
        if (segmentsCount > 2) {
            resource = segments.get(2);
        }
        log.d("Got screen: %s resource: %s", screenStr, resource);
        // A screen name that does not parse makes the method return false without any navigator
        // callback.
        HeroImageScreen screen = HeroImageUtils.parseScreen(screenStr);
        if (screen != null) {
            WhiteLabelApplication app = VersionUtils.getWhiteLabelApp(this.activityRef.get());
            if (app != null) {
                HeroImage hi;
                // MENUBAR links are looked up by hero image key alone, and without a resource they
                // find nothing; other screens are matched by screen and resource in the app
                // configuration.
                if (screen == HeroImageScreen.MENUBAR) {
                    if (resource != null) {
                        hi = HeroImageUtils.findHeroImageByKey(app.config, resource);
                    } else {
                        hi = null;
                    }
                } else {
                    hi = HeroImageUtils.findHeroImage(app.config, screen, resource);
                }
                // A configured hero image for this target is opened as a menu click; otherwise, or
                // when the application or navigator is unavailable, the request falls through to
                // the generic holder path.
                if (hi != null) {
                    ScreenNavigator.ForwardingNavigator navigator = this.navigatorRef.get();
                    if (navigator != null) {
                        navigator.onScreenResourceForwardingAsMenuClick(hi);
                        return true;
                    }
                }
            }
            return forwardHolder(PushHolder.fromScreen(screen, resource));
        }
        return false;
    }

    public final boolean forwardHolder(PushHolder pushHolder) {
        // Hidden attributes are the default; they are replaced only when a cached hero image
        // matches the request.
        DisplayAttributes attr = DisplayAttributes.hiddenPreset();
        // pushHolder must be non-null, as it is read before any check.
        String screen = pushHolder.getScreen();
        String resource = pushHolder.getResource();
        if (screen != null) {
            HeroImageScreen screenEnum = null;
            // Case-insensitive linear match on enum names; an unknown screen skips the hero lookup
            // but is still passed on as a string.
            for (HeroImageScreen screenValue : HeroImageScreen.values()) {
                if (screenValue.name().equalsIgnoreCase(screen)) {
                    screenEnum = screenValue;
                    break;
                }
            }
            // A hero image in the cache for this screen and resource rewrites the request to
            // MENUBAR with that image's key. forwardResource then treats it as a menu click and
            // uses the image's display attributes.
            if (screenEnum != null) {
                HeroImage heroImage = HeroImageUtils.findHeroImage(this.cache, screenEnum, resource);
                if (heroImage != null) {
                    attr = DisplayAttributes.fromHeroImage(heroImage);
                    HeroImageScreen screenValue2 = HeroImageScreen.MENUBAR;
                    String reResource = heroImage.getHeroImageKey();
                    // Only the copied holder gets "" for a null key; the local resource stays
                    // null, and forwardResource's MENUBAR branch needs a non-blank resource, so
                    // such a request ends as a failure.
                    if (reResource == null) {
                        reResource = "";
                    }
                    PushHolder push = pushHolder.copy(screenValue2.name(), pushHolder.getAction(), pushHolder.getTitle(), pushHolder.getScreenTitle(), reResource, pushHolder.getMessage(), pushHolder.getBadgeCount(), pushHolder.getPointsTotal(), pushHolder.getSiteKey(), pushHolder.isPost(), pushHolder.getRequireDialog(), pushHolder.getOriginator(), pushHolder.getStyle());
                    screen = HeroImageScreen.MENUBAR.name();
                    resource = heroImage.getHeroImageKey();
                    pushHolder = push;
                }
            }
        }
        // The screen title falls back to the plain title when the holder has none.
        return forwardResource(pushHolder, attr, pushHolder.getRequireDialog(), screen, pushHolder.getAction(), resource, pushHolder.getScreenTitle() != null ? pushHolder.getScreenTitle() : pushHolder.getTitle(), pushHolder.isPost());
    }

    /**
     * Returns true when the request was handled, including when it was handed to an asynchronous
     * search, and false otherwise. A false result with a live navigator also triggers
     * onScreenResourceForwardingFailed, while a null navigator returns false with no callback at
     * all.
     */
    public final boolean forwardResource(final PushHolder holder, DisplayAttributes defaultAttr, boolean requireDialog, final String screen, final String action, String resource, String screenTitle, boolean isPost) {
        boolean res = false;
        final ScreenNavigator.ForwardingNavigator navigator = this.navigatorRef.get();
        Timber.Forest log = Timber.Forest;
        log.d("Forwarding with dialog:" + requireDialog + " screen:" + screen + " action:" + action + " resource:" + resource + " navigator:" + navigator, new Object[0]);
        // Null attributes become the hidden preset, so every navigator callback below gets a
        // non-null value.
        DisplayAttributes attributes = defaultAttr != null ? defaultAttr : DisplayAttributes.hiddenPreset();
        if (navigator != null) {
            // With a dialog, nothing navigates yet and the method returns true; holder must be
            // non-null here because the confirm callback reads it.
            if (requireDialog) {
                navigator.onScreenResourceForwardingShowDialog(new Refreshable() {
                    @Override
                    public final void refresh() {
                        Timber.d("pos click for resource forwarding show dialog", new Object[0]);
                        // Only push-originated holders are reported as opened, and only once the
                        // user confirms.
                        if (holder.getOriginator() == PushOriginator.PUSH) {
                            WhiteLabelMainActivity main = (WhiteLabelMainActivity) ScreenNavigator.this.activityRef.get();
                            if (main != null) {
                                main.trackPushOpened(holder);
                            }
                        }
                        ScreenNavigator.ForwardingNavigator startedNavigator = ScreenNavigator.this.navigatorRef.get();
                        if (startedNavigator != null) {
                            startedNavigator.onScreenResourceForwardingStarted();
                        }
                        // Re-enters forwardHolder with an identical copy whose requireDialog value
                        // is false, so the dialog is not shown a second time; the request is
                        // resolved again against the cache at that point.
                        ScreenNavigator.this.forwardHolder(holder.copy(holder.getScreen(), holder.getAction(), holder.getTitle(), holder.getScreenTitle(), holder.getResource(), holder.getMessage(), holder.getBadgeCount(), holder.getPointsTotal(), holder.getSiteKey(), holder.isPost(), false, holder.getOriginator(), holder.getStyle()));
                    }
                }, holder);
                res = true;
            } else if (screen == null && action == null) {
                log.w("Cannot handle forwarding for null screen and no action");
                navigator.onScreenResourceForwardingFailed();
                res = true;
            } else if (screen != null) {
                log.d("The screen is:" + screen + " and resource:" + resource);
                String offerKey;
                // A blank offer key leaves res false, so the caller sees failure; otherwise the
                // cached offer is shown or a nearby search is started, and the request counts as
                // handled either way.
                if (screen.equalsIgnoreCase(HeroImageScreen.OFFER.name())) {
                    if (!TextHelper.isBlank(resource)) {
                        offerKey = resource;
                        if (offerKey == null) {
                            log.d("Cannot browse offer with null key");
                        } else {
                            log.d("Browsing to offer with offerKey: %s", offerKey);
                            Offer offer = this.cache.findOffer(offerKey);
                            if (offer == null) {
                                log.d("Could not find offer in posh cache, will browse against server");
                                log.d("Browsing offer with key: %s", offerKey);
                                Search.Builder builder = new Search.Builder();
                                builder.addType(SearchResourceTypes.nearbyType());
                                builder.setSearchText(offerKey);
                                // The handler receives the navigator as it is at search time,
                                // which may already be null.
                                this.sdk.search(new OfferForwardingHandler(this, this.navigatorRef.get(), attributes), builder.build());
                            } else {
                                log.d("now going to show offer that was found");
                                ScreenNavigator.ForwardingNavigator offerNavigator = this.navigatorRef.get();
                                if (offerNavigator != null) {
                                    offerNavigator.onScreenResourceForwardingToOfferView(Displayable.fromObject(offer), attributes);
                                } else {
                                    log.d("Cannot show offer as navigator reference null!");
                                }
                            }
                        }
                        res = true;
                    }
                } else if (!(screen.equalsIgnoreCase(HeroImageScreen.WEB.name()) || screen.equalsIgnoreCase(HeroImageScreen.FACEBOOK.name()) || screen.equalsIgnoreCase(HeroImageScreen.TWITTER.name()))) {
                    if (screen.equalsIgnoreCase(HeroImageScreen.WALLET.name())) {
                        navigator.onScreenResourceForwardingToWallet(attributes);
                        res = true;
                    } else if (screen.equalsIgnoreCase(HeroImageScreen.LOYALTY.name()) || screen.equalsIgnoreCase(HeroImageScreen.POINT.name())) {
                        if (!TextHelper.isBlank(resource)) {
                            String schemeKey;
                            List lc = new ArrayList(this.cache.getMyStuff());
                            Displayable sr = null;
                            Iterator iterator = lc.iterator();
                            while (iterator.hasNext()) {
                                Displayable tagLoyalty = (Displayable) iterator.next();
                                // Only loyalty-scheme items have a key to compare; every other
                                // item gets null and is skipped.
                                if (tagLoyalty.isLoyaltyScheme()) {
                                    schemeKey = ((LoyaltyScheme) tagLoyalty.item).getLoyaltySchemeKey();
                                } else {
                                    schemeKey = null;
                                }
                                if (schemeKey != null && resource.equals(schemeKey)) {
                                    sr = tagLoyalty;
                                    break;
                                }
                            }
                            if (sr == null) {
                                // The inner break only leaves the per-tag loop, so the check after
                                // it stops the outer loop once a match is found.
                                for (Tag tag : new ArrayList<Tag>(this.cache.getTags())) {
                                    Iterator iterator2 = new ArrayList(this.cache.getSearchResults(tag.getName())).iterator();
                                    while (iterator2.hasNext()) {
                                        Displayable tagLoyalty = (Displayable) iterator2.next();
                                        if (tagLoyalty.isLoyaltyScheme()) {
                                            schemeKey = ((LoyaltyScheme) tagLoyalty.item).getLoyaltySchemeKey();
                                        } else {
                                            schemeKey = null;
                                        }
                                        if (schemeKey != null && resource.equals(schemeKey)) {
                                            sr = tagLoyalty;
                                            break;
                                        }
                                    }
                                    if (sr != null) {
                                        break;
                                    }
                                }
                                // Found neither locally nor in tag results, so
                                // LoyaltyForwardingHandler finishes the navigation; sr stays null
                                // and the direct callback below is skipped.
                                if (sr == null) {
                                    Search.Builder builder6 = new Search.Builder();
                                    builder6.addType(SearchResourceTypes.nearbyType());
                                    builder6.setSearchText(resource);
                                    this.sdk.search(new LoyaltyForwardingHandler(this, this.navigatorRef.get(), attributes), builder6.build());
                                }
                            }
                            if (sr != null) {
                                ScreenNavigator.ForwardingNavigator navigatorInst = this.navigatorRef.get();
                                if (navigatorInst != null) {
                                    // The navigator receives a copy of the cached item rather than
                                    // the cached instance.
                                    navigatorInst.onScreenResourceForwardingToLoyalty(Displayable.copy(sr), attributes);
                                }
                            }
                        }
                        // Set even for a blank resource, so, unlike OFFER or TAG, a blank loyalty
                        // key is reported as handled with no navigation and no failure.
                        res = true;
                    } else if (screen.equalsIgnoreCase(HeroImageScreen.HOME.name())) {
                        navigator.onScreenResourceForwardingToHome();
                        res = true;
                    } else if (screen.equalsIgnoreCase(HeroImageScreen.BROWSE.name())) {
                        navigator.onScreenResourceForwardingToBrowse();
                        res = true;
                    } else if (screen.equalsIgnoreCase(HeroImageScreen.TAG.name())) {
                        // A blank tag key leaves res false and triggers the failure callback; a
                        // cache miss is resolved by browseTagListener.
                        if (!TextHelper.isBlank(resource)) {
                            Tag tagInCache = this.cache.findTag(resource);
                            if (tagInCache != null) {
                                ScreenNavigator.ForwardingNavigator tagNavigator = this.navigatorRef.get();
                                if (tagNavigator != null) {
                                    tagNavigator.onScreenResourceForwardingToBrowseTag(tagInCache);
                                }
                            } else {
                                Search.Builder builderTag = new Search.Builder();
                                builderTag.addType(SearchResourceTypes.tagType());
                                builderTag.setSearchText(resource);
                                this.sdk.search(this.browseTagListener, builderTag.build());
                            }
                            res = true;
                        }
                    } else if (screen.equalsIgnoreCase(HeroImageScreen.LOCATION.name())) {
                        // Three cases: a non-blank resource is used as the site key. With no
                        // resource and cached sites, the first cached site is used. With neither,
                        // a nearby site search starts around the last known location.
                        String siteKey = null;
                        boolean through = true;
                        if (TextHelper.isBlank(resource)) {
                            List<Site> sites = this.cache.getSites();
                            // through = false stops the browseSite call below; if the activity is
                            // gone no search starts and res stays false, so the caller sees
                            // failure.
                            if (sites.size() == 0) {
                                through = false;
                                Activity inst = this.activityRef.get();
                                if (inst != null) {
                                    Search.Builder builderSites = new Search.Builder();
                                    builderSites.addType(SearchResourceTypes.siteType());
                                    builderSites.setLocation(((WhiteLabelApplication) inst.getApplication()).getLastKnownLocation());
                                    // Page size and radius come from the configuration or its
                                    // defaults.
                                    builderSites.setSize(this.cache.getConfigurationOrDefault().getPageSize());
                                    builderSites.setDistance(this.cache.getConfigurationOrDefault().getSearchRadius());
                                    this.sdk.search(new SiteSearchResultHandler(this, this.navigatorRef.get(), attributes), builderSites.build());
                                    res = true;
                                }
                            } else {
                                siteKey = sites.get(0).getSiteKey();
                            }
                        } else {
                            siteKey = resource;
                        }
                        if (through) {
                            browseSite(siteKey, attributes);
                            res = true;
                        }
                    } else if (screen.equalsIgnoreCase(HeroImageScreen.MAP.name())) {
                        navigator.onScreenResourceForwardingToSiteLocator(attributes);
                        res = true;
                    } else if (screen.equalsIgnoreCase(HeroImageScreen.ACCOUNT.name())) {
                        navigator.onScreenResourceForwardingToWelcome(Boolean.TRUE);
                        res = true;
                    } else if (screen.equalsIgnoreCase(HeroImageScreen.BARCODE.name())) {
                        navigator.switchToBarcodeScannerFragment();
                        res = true;
                    } else if (screen.equalsIgnoreCase(HeroImageScreen.BARTAB.name())) {
                        // Whether the payment screen opens is left to the navigator; the request
                        // counts as handled either way.
                        if (navigator.onScreenResourceForwardingToFlypayIfLoggedIn() && this.activityRef.get() != null) {
                            Objects.requireNonNull(((WhiteLabelApplication) this.activityRef.get().getApplication()).getStartupHelper());
                        }
                        res = true;
                    } else if (screen.equalsIgnoreCase(HeroImageScreen.PAYATTABLE.name())) {
                        if (navigator.onScreenResourceForwardingToFlypayIfLoggedIn() && this.activityRef.get() != null) {
                            Objects.requireNonNull(((WhiteLabelApplication) this.activityRef.get().getApplication()).getStartupHelper());
                        }
                        res = true;
                    } else if (screen.equalsIgnoreCase(HeroImageScreen.HERO.name())) {
                        // A cached hero image that also resolves to a menu entry for the same
                        // screen and resource opens as a menu click; otherwise it is forwarded by
                        // its own screen through forwardHeroImage.
                        if (!TextHelper.isBlank(resource)) {
                            log.d("Browsing for hero: " + resource);
                            List<HeroImage> heroes = this.cache.getHeroImages();
                            HeroImage optionsHero = null;
                            if (heroes != null) {
                                Iterator<HeroImage> heroIterator = heroes.iterator();
                                while (true) {
                                    if (!heroIterator.hasNext()) {
                                        break;
                                    }
                                    HeroImage hero = heroIterator.next();
                                    if (resource.equals(hero.getHeroImageKey())) {
                                        optionsHero = hero;
                                        break;
                                    }
                                }
                            }
                            if (optionsHero != null) {
                                log.d("Found hero, now forwarding", new Object[0]);
                                HeroImage heroToMenu = HeroImageUtils.findHeroImage(this.cache, optionsHero.getScreen(), optionsHero.getResource());
                                ScreenNavigator.ForwardingNavigator navi = this.navigatorRef.get();
                                if (heroToMenu == null || navi == null) {
                                    // Also taken when the navigator is gone, in which case
                                    // forwardHeroImage just returns false and nothing is shown.
                                    forwardHeroImage(optionsHero, attributes);
                                } else {
                                    navi.onScreenResourceForwardingAsMenuClick(heroToMenu);
                                }
                            } else {
                                log.d("Hero NOT found, now going to search", new Object[0]);
                                Search.Builder builderHero = new Search.Builder();
                                builderHero.addType(SearchResourceTypes.heroImageType());
                                builderHero.setSearchText(resource);
                                // Uses the same fixed distance as the menu and site key searches.
                                builderHero.setDistance(10000.0d);
                                this.sdk.search(new HeroImageForwardingHandler(this, this.navigatorRef.get(), attributes), builderHero.build());
                            }
                            res = true;
                        }
                    } else if (screen.equalsIgnoreCase(HeroImageScreen.PROMOTION.name())) {
                        // The promotion screen gets the screen name as its title when none was
                        // supplied.
                        if (screenTitle == null) {
                            screenTitle = screen;
                        }
                        navigator.onScreenResourceForwardingToPromotion(screenTitle, attributes);
                        res = true;
                    } else if (screen.equalsIgnoreCase(HeroImageScreen.RESET_PASSWORD.name())) {
                        // The resource goes through as-is and may be null or blank.
                        navigator.onScreenResourceForwardingToSetPassword(resource);
                        res = true;
                    } else if (screen.equalsIgnoreCase(HeroImageScreen.VERIFICATION.name())) {
                        navigator.onScreenResourceForwardingToUserVerification(resource);
                        res = true;
                    } else if (screen.equalsIgnoreCase(HeroImageScreen.RECHARGE.name())) {
                        navigator.onScreenResourceForwardingToCharge();
                        res = true;
                    } else if (screen.equalsIgnoreCase(HeroImageScreen.MEMBERSHIP.name())) {
                        // The card is shown only while the activity exists, but the request counts
                        // as handled in either case.
                        if (this.activityRef.get() != null) {
                            navigator.showMembershipCard();
                        }
                        res = true;
                    } else if (!screen.equalsIgnoreCase(HeroImageScreen.MENUBAR.name()) || TextHelper.isBlank(resource)) {
                        if (screen.equalsIgnoreCase(HeroImageScreen.INVITE.name())) {
                            navigator.onScreenResourceForwardingToInvite();
                            res = true;
                        }
                    } else {
                        log.d("Browsing for menu: %s", resource);
                        // The menu entry is looked up by hero image key in the cache; a miss falls
                        // back to a menu image search.
                        HeroImage menu = HeroImageUtils.findHeroImageByKey(this.cache, resource);
                        if (menu != null) {
                            log.d("Found menu, now forwarding");
                            ScreenNavigator.ForwardingNavigator menuNavigator = this.navigatorRef.get();
                            if (menuNavigator != null) {
                                menuNavigator.onScreenResourceForwardingAsMenuClick(menu);
                            }
                        } else {
                            log.d("Menu NOT found, now going to search");
                            Search.Builder builderMenuResource = new Search.Builder();
                            builderMenuResource.addType(SearchResourceTypes.menuImageType());
                            builderMenuResource.setSearchText(resource);
                            builderMenuResource.setDistance(10000.0d);
                            this.sdk.search(new MenuForwardingHandler(this, this.navigatorRef.get()), builderMenuResource.build());
                        }
                        res = true;
                    }
                } else if (!TextHelper.isBlank(resource)) {
                    log.d("Forwarding to web url: %s", resource);
                    try {
                        // A malformed URL throws and is caught below, leaving res false so the
                        // caller sees failure.
                        String host = new URL(resource).getHost();
                        String title = screenTitle;
                        if (title == null) {
                            title = screen;
                        }
                        // The host suffix, not the screen name, picks the target: a WEB screen
                        // whose URL host ends in instagram.com opens the Instagram callback, and
                        // subdomains match as well.
                        if (host.endsWith("twitter.com")) {
                            navigator.onScreenResourceForwardingToTwitter(title, resource, attributes);
                        } else if (host.endsWith("instagram.com")) {
                            navigator.onScreenResourceForwardingToInstagram(title, resource, attributes);
                        } else if (host.endsWith("facebook.com")) {
                            navigator.onScreenResourceForwardingToFacebook(title, resource, attributes);
                        } else {
                            // Only the generic web view receives the isPost flag.
                            navigator.onScreenResourceForwardingToWebView(title, resource, isPost, attributes);
                        }
                        res = true;
                    } catch (Exception e1) {
                        Timber.e(e1, "Invalid url", new Object[0]);
                    }
                }
            } else {
                // An action without a screen is logged and counted as handled, without navigation
                // or a failure callback.
                log.d("unknown/unhandled action (or missing data) action:" + action + " resource:" + resource);
                res = true;
            }
            // The single place where unhandled requests are reported, for every branch that left
            // res false.
            if (!res) {
                navigator.onScreenResourceForwardingFailed();
            }
        } else {
            log.d("Cannot forward as navigator is null!");
        }
        return res;
    }

    /**
     * A cached site is shown directly, and nothing happens if the navigator is gone. A cache miss
     * searches the server by site key, and the result handler caches the first site found and then
     * shows it.
     */
    public final void browseSite(String siteKey, final DisplayAttributes attributes) {
        Site site = this.cache.findSite(siteKey);
        if (site != null) {
            ForwardingNavigator navigator = this.navigatorRef.get();
            if (navigator != null) {
                navigator.onScreenResourceForwardingToSite(Displayable.fromObject(site), attributes);
                return;
            }
            return;
        }
        Search.Builder builder = new Search.Builder();
        builder.addType(SearchResourceTypes.siteType());
        builder.setSearchText(siteKey);
        builder.setDistance(10000.0d);
        this.sdk.search(new SearchResultListener(this.navigatorRef.get()) {
            @Override
            public final void onSearchResult(SearchResultMessage searchResultMessage) {
                // Assumes the result message always carries a result object.
                List<Site> sites = searchResultMessage.getResult().getSites();
                ForwardingNavigator objNavigator = ScreenNavigator.this.navigatorRef.get();
                if (objNavigator != null) {
                    // An empty or missing site list is reported as a failure.
                    if (sites == null || sites.isEmpty()) {
                        objNavigator.onScreenResourceForwardingFailed();
                    } else {
                        final Site site = (Site) sites.get(0);
                        DataStore dataStore = ScreenNavigator.this.cache;
                        synchronized (dataStore) {
                            if (site != null) {
                                // Replaces any cached site with the same key by the fetched one
                                // and stores the list back; cached sites with a null key are
                                // always kept.
                                List list = new ArrayList(dataStore.getSites());
                                Iterator it = list.iterator();
                                while (it.hasNext()) {
                                    Site site1 = (Site) it.next();
                                    if (site1.getSiteKey() != null && site1.getSiteKey().equals(site.getSiteKey())) {
                                        it.remove();
                                    }
                                }
                                list.add(site);
                                dataStore.setSites(list);
                            }
                        }
                        // Navigation happens after the lock is released.
                        objNavigator.onScreenResourceForwardingToSite(Displayable.fromObject(site), attributes);
                    }
                }
            }
        }, builder.build());
    }
}
