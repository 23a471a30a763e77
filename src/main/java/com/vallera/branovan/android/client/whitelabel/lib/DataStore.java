/*
 * Keeps the app's shared lists (sites, images, saved items, tags, per-tag search results) and its
 * site configuration in a string-keyed ListCache, and tells registered observers when an entry
 * changes. Setters go through putAndNotify, which stores or drops the entry and then picks the
 * notifier that matches the base key. Each notifier posts its callback through UiUtils.runOnMain
 * to every observer still reachable through its weak reference. Getters hand back copies of the
 * cached lists, and the find methods scan those copies. Configuration is also kept in app
 * preferences: a cache miss reloads it from there and writes it back through setConfiguration.
 */
package com.vallera.branovan.android.client.whitelabel.lib;

import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.sdk.model.Configuration;
import com.vallera.branovan.android.sdk.model.HeroImage;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.Site;
import com.vallera.branovan.android.sdk.model.Tag;

import app.site.SiteSettings;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import timber.log.Timber;

public final class DataStore {

    /**
     * Gives a no-op body for every DataObserver callback, so an observer can override only the
     * changes it cares about.
     */
    public static abstract class DataObserverAdapter implements DataObserver {
        @Override
        public void onConfigurationChanged() {}

        @Override
        public void onHeroImagesChanged() {}

        @Override
        public void onWelcomeImagesChanged() {}

        @Override
        public void onMenuImagesChanged() {}

        @Override
        public void onMyStuffChanged() {}

        @Override
        public void onSitesChanged() {}

        @Override
        public void onSearchResultsChanged(String tagKey) {}

        @Override
        public void onTagsChanged() {}
    }

    /**
     * One instance per notification: a subclass decides which callback to call, and
     * notifyObservers delivers it to all live observers.
     */
    public static abstract class ObserverNotifier {
        /**
         * The constructor keeps the caller's list itself, not a copy, so observers added or
         * removed before the posted runnable runs are seen by it.
         */
        public final List<WeakReference<DataObserver>> observers;

        public ObserverNotifier(final List<WeakReference<DataObserver>> inObservers) {
            observers = inObservers;
        }

        public abstract void onNotify(final DataObserver observer);

        public final void notifyObservers() {
            UiUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Observers whose referents were collected are skipped here but stay in the
                    // list until removeObserver drops them.
                    for (final WeakReference<DataObserver> observer : observers) {
                        DataObserver dataObserver = observer.get();
                        if (dataObserver != null) {
                            // A throwing observer is logged and skipped, so the observers after it
                            // in the list still get the callback.
                            try {
                                onNotify(dataObserver);
                            } catch (Exception e) {
                                Timber.w(e, "Cannot notify observer");
                            }
                        }
                    }
                }
            });
        }
    }

    public static final class AllObserversNotifier extends ObserverNotifier {
        public AllObserversNotifier(final List<WeakReference<DataObserver>> inObservers) {
            super(inObservers);
        }

        /**
         * Calls all eight callbacks in a fixed order, from configuration through to tags.
         */
        @Override
        public void onNotify(final DataObserver observer) {
            observer.onConfigurationChanged();
            observer.onHeroImagesChanged();
            observer.onWelcomeImagesChanged();
            observer.onMenuImagesChanged();
            observer.onMyStuffChanged();
            observer.onSitesChanged();
            // A null tag key reaches observers as "all search results" rather than one tag.
            observer.onSearchResultsChanged(null);
            observer.onTagsChanged();
        }
    }

    public static final class ConfigurationNotifier extends ObserverNotifier {
        public ConfigurationNotifier(final List<WeakReference<DataObserver>> inObservers) {
            super(inObservers);
        }

        @Override
        public void onNotify(final DataObserver observer) {
            observer.onConfigurationChanged();
        }
    }

    public static final class HeroImagesNotifier extends ObserverNotifier {
        public HeroImagesNotifier(final List<WeakReference<DataObserver>> inObservers) {
            super(inObservers);
        }

        @Override
        public void onNotify(final DataObserver observer) {
            observer.onHeroImagesChanged();
        }
    }

    public static final class WelcomeImagesNotifier extends ObserverNotifier {
        public WelcomeImagesNotifier(final List<WeakReference<DataObserver>> inObservers) {
            super(inObservers);
        }

        @Override
        public void onNotify(final DataObserver observer) {
            observer.onWelcomeImagesChanged();
        }
    }

    public static final class MenuImagesNotifier extends ObserverNotifier {
        public MenuImagesNotifier(final List<WeakReference<DataObserver>> inObservers) {
            super(inObservers);
        }

        @Override
        public void onNotify(final DataObserver observer) {
            observer.onMenuImagesChanged();
        }
    }

    public static final class MyStuffNotifier extends ObserverNotifier {
        public MyStuffNotifier(final List<WeakReference<DataObserver>> inObservers) {
            super(inObservers);
        }

        @Override
        public void onNotify(final DataObserver observer) {
            observer.onMyStuffChanged();
        }
    }

    public static final class SitesNotifier extends ObserverNotifier {
        public SitesNotifier(final List<WeakReference<DataObserver>> inObservers) {
            super(inObservers);
        }

        @Override
        public void onNotify(final DataObserver observer) {
            observer.onSitesChanged();
        }
    }

    public static final class SearchResultsNotifier extends ObserverNotifier {
        /**
         * Null when the results were stored under the bare search prefix with no tag.
         */
        public final String tagKey;

        public SearchResultsNotifier(final List<WeakReference<DataObserver>> inObservers, final String tagKey) {
            super(inObservers);
            this.tagKey = tagKey;
        }

        @Override
        public void onNotify(final DataObserver observer) {
            observer.onSearchResultsChanged(tagKey);
        }
    }

    public static interface DataObserver {

        void onConfigurationChanged();

        void onHeroImagesChanged();

        void onWelcomeImagesChanged();

        void onMenuImagesChanged();

        void onMyStuffChanged();

        void onSitesChanged();

        void onSearchResultsChanged(String tagKey);

        void onTagsChanged();

    }

    /**
     * Holds each list under a "list.*" key, per-tag search results under "list.searchdisp." plus
     * the tag key, and the SiteSettings under "list.configuration".
     */
    public final ListCache cache = new ListCache();
    /**
     * Copy-on-write lets notifyObservers iterate while observers are added or removed on another
     * thread; weak references keep a registered observer from being held alive by this store.
     */
    public final CopyOnWriteArrayList<WeakReference<DataObserver>> observers = new CopyOnWriteArrayList<WeakReference<DataObserver>>();
    public final WhiteLabelApplication app;

    public DataStore(WhiteLabelApplication application) {
        app = application;
    }

    /**
     * No duplicate check: registering the same observer twice makes it receive every callback
     * twice.
     */
    public void addObserver(DataObserver dataObserver) {
        final WeakReference<DataObserver> weakObserver = new WeakReference<DataObserver>(dataObserver);
        observers.add(weakObserver);
    }

    /**
     * Moves an item to the front of the saved items, or inserts it there if absent, then notifies
     * MyStuff observers.
     */
    public synchronized void addMyStuffFirst(final Displayable inDisplayable) {
        final List<Displayable> previousResults = new ArrayList<Displayable>(getMyStuff());
        final List<Displayable> myStuffWithoutCurrent = previousResults;
        for (final Iterator<Displayable> iterator = myStuffWithoutCurrent.iterator(); iterator.hasNext(); ) {
            final Displayable oldDisplayable = iterator.next();
            // Only the first item matching isSameAs is removed, so if the list already held two
            // matches, one stays.
            if (oldDisplayable.isSameAs(inDisplayable)) {
                iterator.remove();
                break;
            }
        }
        // With saved items [A, B, C] and a new B' where B'.isSameAs(B), the list becomes [B', A,
        // C].
        myStuffWithoutCurrent.add(0, inDisplayable);
        putListAndNotify("list.mystuff", myStuffWithoutCurrent);
    }

    /**
     * Linear scan by site key; returns null when no site matches or none are cached.
     */
    public Site findSite(final String inSiteKey) {
        final List<Site> sites = new ArrayList<Site>(getSitesCopy());
        for (final Site site : sites) {
            if (site.getSiteKey().equals(inSiteKey)) {
                return site;
            }
        }
        return null;
    }

    /**
     * Tags with a null key are skipped; the first tag whose key equals the argument wins, and each
     * scanned key is logged.
     */
    public Tag findTag(final String inTagKey) {
        final List<Tag> tags = new ArrayList<Tag>(getTags());
        for (final Tag tag : tags) {
            Timber.d("disp tag key:" + tag.getTagKey());
            if (tag.getTagKey() != null && tag.getTagKey().equals(inTagKey)) {
                return tag;
            }
        }
        return null;
    }

    /**
     * Looks first through saved items, then through each tag's cached search results, returning
     * the first offer with the given key or null.
     */
    public Offer findOffer(final String inOfferKey) {
        final List<Displayable> myStuff = new ArrayList<Displayable>(getMyStuff());
        for (final Displayable stuff : myStuff) {
            final Offer offer = stuff.isOffer() ? (Offer) stuff.item : null;
            if (offer != null && offer.getOfferKey().equals(inOfferKey)) {
                return offer;
            }
        }

        final List<Tag> tags = new ArrayList<Tag>(getTags());
        for (final Tag tag : tags) {
            final List<Displayable> searchResults = new ArrayList<Displayable>(getSearchResults(tag.getName()));
            for (final Displayable searchResult : searchResults) {
                final Offer offer = searchResult.isOffer() ? (Offer) searchResult.item : null;
                if (offer != null && offer.getOfferKey().equals(inOfferKey)) {
                    return offer;
                }
            }
        }
        return null;
    }

    /**
     * Searches saved items only, unless deep is set, in which case each tag's cached search
     * results are searched too; schemes with a blank key never match.
     */
    public LoyaltyScheme findLoyaltyScheme(final String inLoyaltySchemeKey, final boolean deep) {
        final List<Displayable> myStuff = new ArrayList<Displayable>(getMyStuff());
        for (final Displayable stuff : myStuff) {
            final LoyaltyScheme scheme = stuff.isLoyaltyScheme() ? (LoyaltyScheme) stuff.item : null;
            if (scheme != null &&
                    !TextHelper.isBlank(scheme.getLoyaltySchemeKey()) &&
                    inLoyaltySchemeKey.equals(scheme.getLoyaltySchemeKey())) {
                return scheme;
            }
        }

        if (deep) {
            final List<Tag> tags = new ArrayList<Tag>(getTags());
            for (final Tag tag : tags) {
                final List<Displayable> searchResults = new ArrayList<Displayable>(getSearchResults(tag.getName()));
                for (final Displayable searchResult : searchResults) {
                    final LoyaltyScheme scheme = searchResult.isLoyaltyScheme() ? (LoyaltyScheme) searchResult.item : null;
                    if (scheme != null &&
                            !TextHelper.isBlank(scheme.getLoyaltySchemeKey()) &&
                            inLoyaltySchemeKey.equals(scheme.getLoyaltySchemeKey())) {
                        return scheme;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Matches by identity and removes only the first matching reference, so an observer added
     * twice still holds one registration afterwards.
     */
    public void removeObserver(DataObserver dataObserver) {
        WeakReference<DataObserver> observerToRemove = null;
        for (final WeakReference<DataObserver> observer : observers) {
            if (observer.get() == dataObserver) {
                observerToRemove = observer;
                break;
            }
        }
        if (observerToRemove != null){
            observers.remove(observerToRemove);
        }
    }

    /**
     * Empties the consumer's lists and tells their observers.
     */
    public synchronized void clearUserLists() {
        // Each null list removes its entry and fires the notifier for that key.
        putListAndNotify("list.mystuff", null);
        putListAndNotify("list.heroimages", null);
        putListAndNotify("list.welcomeimages", null);
        // Clears only the entry stored under the bare search prefix and notifies with a null tag;
        // per-tag entries are left for clearUserCache.
        putListAndNotify("list.searchdisp.", null);
    }

    /**
     * Drops the search results cached per tag.
     */
    public synchronized void clearUserCache() {
        // Iterates a snapshot of the keys so entries can be removed from the cache during the
        // loop; no observer is notified.
        for (final String key : cache.snapshot().keySet()) {
            // The bare "list.searchdisp." key also starts with the prefix, so the untagged results
            // are dropped too.
            if (key.startsWith("list.searchdisp.")) {
                cache.remove(key);
            }
        }
    }

    /**
     * Posts one runnable that runs every callback on each live observer.
     */
    public synchronized void notifyAllObservers() {
        new AllObserversNotifier(observers).notifyObservers();
    }

    /* [[ Getters ]] */
    public List<Site> getSites() {
        return getList("list.sites");
    }

    public List<HeroImage> getHeroImages() {
        return getList("list.heroimages");
    }

    public List<HeroImage> getMenuImages() {
        return getList("list.menuimages");
    }

    public List<HeroImage> getWelcomeImages() {
        return getList("list.welcomeimages");
    }

    public List<Displayable> getMyStuff() {
        return getList("list.mystuff");
    }

    // Search results are cached per tag under the search key followed by the tag
    public List<Displayable> getSearchResults(final String tagKey) {
        // A null or blank tag gives an empty, immutable list without touching the cache.
        if (TextHelper.isBlank(tagKey)) return Collections.emptyList();

        // For tag key "food" the entry read is "list.searchdisp.food".
        final List<Displayable> results = getList("list.searchdisp." + tagKey);
        Timber.d("Search displayables START for tag:" + tagKey);
        for (final Displayable result : results) {
            Timber.d(result.getName() + " site is null:" + (result.getItemSite() == null) + " display site is null:" + (result.site == null));
        }
        Timber.d("Search displayables END for tag:" + tagKey);
        return results;
    }

    /**
     * Returns the results stored under the bare prefix, i.e. those set with a null tag.
     */
    public List<Displayable> getSearchResultsForAll() {
        return getList("list.searchdisp.");
    }

    public List<Site> getDefaultSites() {
        return getList("list.defaultsites");
    }

    /**
     * getSites already returns a fresh list, so this wraps a second copy around it.
     */
    public List<Site> getSitesCopy() {
        return new ArrayList<Site>(getSites());
    }

    /**
     * The fallback built from an empty map is neither cached nor saved, so each call without a
     * configuration creates a new one.
     */
    public SiteSettings getConfigurationOrDefault() {
        final SiteSettings configuration = getConfiguration();
        if (configuration != null) {
            return configuration;
        }
        return new SiteSettings(app, Configuration.get(Collections.<String, Object>emptyMap()));
    }

    public boolean hasConfiguration() {
        return getConfiguration() != null;
    }

    /**
     * A cache miss falls back to the configuration saved in preferences.
     */
    public SiteSettings getConfiguration() {
        SiteSettings configuration = (SiteSettings) cache.get("list.configuration");
        if (configuration != null) return configuration;

        Timber.d("Configuration is NULL! looking into preferences!");
        configuration = app.preferences.getAppConfiguration();
        if (configuration != null) {
            Timber.d("Got configuration from preferences!");
            // Reloading puts it back in the cache, saves it to preferences again and notifies
            // configuration observers, so a plain read can trigger onConfigurationChanged.
            setConfiguration(configuration);
        } else {
            return null;
        }
        return configuration;
    }

    public synchronized List<Tag> getTags() {
        return getList("list.tags");
    }

    /* [[ Setters ]] */
    public synchronized void setMenuImages(final List<? extends HeroImage> images) {
        putListAndNotify("list.menuimages", images);
    }

    /**
     * Posts onHeroImagesChanged to observers without changing the cache.
     */
    public void notifyHeroImagesUpdated() {
        new HeroImagesNotifier(observers).notifyObservers();
    }

    public void notifyWelcomeImagesUpdated() {
        new WelcomeImagesNotifier(observers).notifyObservers();
    }

    public synchronized void setMyStuff(final List<Displayable> myStuff) {
        putListAndNotify("list.mystuff", myStuff);
    }

    /**
     * A non-null tag key is stored under the prefix plus the tag; a null tag uses the bare prefix.
     * Observers receive the tag, or null.
     */
    public synchronized void setSearchResults(final String tagKey, final List<Displayable> displayables) {
        if (tagKey != null){
            putAndNotify("list.searchdisp.", tagKey, displayables);
        } else {
            putListAndNotify("list.searchdisp.", displayables);
        }
    }

    public synchronized void setSites(final List<? extends Site> sites) {
        putListAndNotify("list.sites", sites);
    }

    // Stored without notifying observers.
    public synchronized void setDefaultSites(final List<? extends Site> sites) {
        putListAndNotify("list.defaultsites", sites);
    }

    /**
     * A null model still yields settings, built from Configuration.get(null), so the stored
     * configuration is not null afterwards.
     */
    public synchronized void setConfigurationModel(final Configuration configuration) {
        SiteSettings settings;
        if (configuration != null) {
            settings = new SiteSettings(app, configuration);
        } else {
            settings = new SiteSettings(app, Configuration.get(null));
        }
        setConfiguration(settings);
    }

    /**
     * Caches, saves to preferences, then notifies; a null argument is saved and notified the same
     * way as any other value.
     */
    public synchronized void setConfiguration(SiteSettings configuration) {
        Timber.d("Setting value for configuration:" + configuration);
        cache.put("list.configuration", configuration);
        app.preferences.saveAppConfiguration(configuration);
        new ConfigurationNotifier(observers).notifyObservers();
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getList(final String key) {
        // Entries may be evicted by the LRU limit, so a missing key reads as an empty list rather
        // than an error.
        final Object list = cache.get(key);
        if (list != null) {
            // The copy lets callers change the result without altering the cached list.
            final List<T> list1 = new ArrayList<T>();
            list1.addAll((List<T>)list);
            Timber.d("Got " + list1.size() + " for key:" + key);
            return list1;
        } else {
            Timber.d("Got 0 for key:" + key);
            // This list is immutable, so callers that add or remove must copy it first, as
            // addMyStuffFirst does.
            return Collections.emptyList();
        }
    }

    public synchronized void putListAndNotify(final String key, final List<?> list) {
        putAndNotify(key, null, list);
    }

    // Stores the list (or drops the entry when empty) and notifies the observers of that key
    public synchronized void putAndNotify(final String key, final String ext, final List<?> list) {
        String realKey = key;
        if (ext != null) {
            realKey = key + ext;
        }
        Timber.d("Adding value for key:" + key + " size:" + (list != null ? list.size() : 0));
        // An empty list is removed rather than stored, so getList later returns an empty immutable
        // list for that key.
        if (list != null && !list.isEmpty()) {
            cache.put(realKey, list);
        } else {
            cache.remove(realKey);
        }

        // The notifier is picked by the base key, not the combined one, so every per-tag search
        // update fires SearchResultsNotifier with ext as its tag; keys with no branch, such as
        // default sites, notify nobody.
        if ("list.heroimages".equals(key)) {
            Timber.d("Notifying hero images updated");
            notifyHeroImagesUpdated();
        } else if ("list.welcomeimages".equals(key)) {
            Timber.d("Notifying welcome images updated");
            notifyWelcomeImagesUpdated();
        } else if ("list.sites".equals(key)) {
            Timber.d("Notifying sites updated");
            new SitesNotifier(observers).notifyObservers();
        } else if ("list.mystuff".equals(key)) {
            Timber.d("Notifying onmystuff updated");
            new MyStuffNotifier(observers).notifyObservers();
        } else if ("list.searchdisp.".equals(key)) {
            Timber.d("Notifying search displayables updated");
            new SearchResultsNotifier(observers, ext).notifyObservers();
        } else if ("list.menuimages".equals(key)) {
            Timber.d("Notifying menu images updated");
            new MenuImagesNotifier(observers).notifyObservers();
        }
    }
}
