/*
 * Synchronises local storage with the server in up to three phases, chosen by the SyncType set
 * given to the constructor: uploading stored loyalty events, running a search whose results
 * replace stored collections, and uploading the consumer with a refreshed device. execute runs the
 * phases in that fixed order, each guarded by its SyncCategory key in syncTypes; the loyalty and
 * consumer phases also need a logged-in consumer. The search phase sets lastSearch and
 * lastResultMessage, which every outgoing SyncWithServerMessage carries through
 * getLastResultMessage, and only its outcome sets the overall result. Unauthorized errors from the
 * upload phases are rethrown out of execute. SyncTypeSets holds ready-made sets for callers.
 */
package app.command;

import android.content.Context;
import android.location.Location;

import com.vallera.branovan.android.sdk.BranovanSdk.LocationProvider;
import com.vallera.branovan.android.lib.resource.core.ConfigurationResource;
import com.vallera.branovan.android.lib.resource.core.ConsumerResource;
import com.vallera.branovan.android.lib.resource.core.DeviceResource;
import com.vallera.branovan.android.lib.resource.core.SearchResource;
import com.vallera.branovan.android.lib.resource.core.SearchResultClientAdapter;
import com.vallera.branovan.android.lib.resource.core.SearchResultResource;
import com.vallera.branovan.android.lib.resource.fortifi.LoyaltyEventResource;
import com.vallera.branovan.android.sdk.BranovanSdkConfiguration;
import com.vallera.branovan.android.sdk.message.BaseMessage;
import com.vallera.branovan.android.sdk.message.SearchResultMessage;
import com.vallera.branovan.android.sdk.message.SyncWithServerMessage;
import com.vallera.branovan.android.sdk.model.Search;
import com.vallera.branovan.android.sdk.model.SearchResourceType;
import com.vallera.branovan.android.sdk.model.SearchResourceTypes;

import api.ResourceWrapper;
import api.Result;
import api.ServerSyncHelper;
import device.DeviceUtils;
import logging.Logger2;
import net.sydalor.ErrorResult;
import net.sydalor.HttpResponseInfo;
import platform.PlatformClientUtils;
import branovan.BranovanUtils;
import storage.ResourceStorage;
import util.CollectionsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SyncWithServerTask extends BaseCommand {
    /**
     * Pairs a category with the resource types to search. Only the list constructor sets SEARCH,
     * and the category constructor leaves types empty. There is no equals or hashCode override, so
     * the HashSets below compare instances by identity.
     */
    public static final class SyncType {
        public final SyncCategory category;
        public final List<SearchResourceType> types;

        public SyncType(SyncCategory category) {
            this.category = category;
            types = Collections.emptyList();
        }

        public SyncType(List<SearchResourceType> types) {
            category = SyncCategory.SEARCH;
            this.types = types;
        }

        /**
         * Always builds a SEARCH sync type; Arrays.asList gives a fixed-size list over the varargs
         * array.
         */
        public static SyncType ofTypes(SearchResourceType... types) {
            return new SyncType(Arrays.asList(types));
        }

        public static SyncType loyaltyEvents() {
            return new SyncType(SyncCategory.LOYALTY_EVENTS);
        }
    }

    public final Context context;
    public final ServerSyncHelper syncHelper;
    /**
     * Keyed by category, so if the given set holds two SyncTypes of the same category, only the
     * one iterated last is kept.
     */
    public HashMap<SyncCategory, SyncType> syncTypes;
    public SearchResultMessage lastResultMessage;
    public LocationProvider locationProvider;
    /**
     * Assigned before the search request, so the failure hooks can still report which search was
     * attempted if an exception other than Result leaves execute during the search.
     */
    public Search lastSearch;

    /**
     * Commands for syncing the objects with the server
     *
     * @param context         Activity/Application context...
     * @param sdkContext      Platform client used for the server calls
     * @param session         Database handler...
     * @param locationProvider Location object to be used in sync search
     * @param types           Sync types to run
     */
    public SyncWithServerTask(Context context, PlatformClientUtils sdkContext, ResourceStorage session,
                              LocationProvider locationProvider, Set<SyncType> types) {
        super(session, false, true);
        // A new helper is created per task, so the synchronized block in execute only excludes
        // other code locking this same helper.
        this.syncHelper = new ServerSyncHelper(session, sdkContext);
        this.context = context;
        this.locationProvider = locationProvider;
        syncTypes = new HashMap<SyncCategory, SyncType>();
        for (SyncType t : types) {
            syncTypes.put(t.category, t);
        }
    }

    @Override
    public final Object execute() throws Exception {
        // prepare info fields
        Location location = locationProvider.getLocation();

        Logger2.LOG.log("Current location:" + location +
                        " sync types: " + syncTypes + " consumer logged in: " + (consumer != null));

        // Only the search phase changes this. Upload failures are either logged and skipped or
        // rethrown, and never alter it.
        SyncWithServerMessage.Type type = SyncWithServerMessage.Type.SUCCESS;

        if (consumer != null && syncTypes.containsKey(SyncCategory.LOYALTY_EVENTS)) {
            Logger2.LOG.log("Sync call Syncing loyalty events");
            ConsumerResource eventConsumer = consumer;
            synchronized (syncHelper) {
                ArrayList events = (ArrayList) ((ResourceStorage) syncHelper.database).getLoyaltyEvents();
                Logger2.LOG.log("Syncing loyalty events count:" + events.size());
                for (LoyaltyEventResource event : (ArrayList<LoyaltyEventResource>) events) {
                    try {
                        // An event is removed only when the server reports true. Events answered
                        // false, or failing with a non-unauthorized error, stay stored for a later
                        // sync. An unauthorized error aborts the whole task, skipping the search
                        // and consumer phases.
                        boolean synced = syncHelper.client.syncLoyaltyEvent(eventConsumer, event);
                        Logger2.LOG.log("Loyalty event sync result:" + synced + " for event: " + event.getValidatedOn());
                        // synced events are removed from the local store
                        if (synced) {
                            ((ResourceStorage) syncHelper.database).removeLoyaltyEvent(event);
                        }
                    } catch (Result e) {
                        Logger2.LOG.logError("Failed to sync loyalty event:" + event);
                        if (e.errorResult != null && ((HttpResponseInfo) e.errorResult).isUnauthorized()) {
                            throw e;
                        }
                    }
                }
            }
        }

        // handle search queries...
        if (syncTypes.containsKey(SyncCategory.SEARCH)) {
            Logger2.LOG.log("Sync call Syncing offers");

            SyncType syncType = syncTypes.get(SyncCategory.SEARCH);
            if (syncType != null) {
                List<SearchResourceType> searchTypes = syncType.types;
                Logger2.LOG.log("Start sync search now, search types: %s", searchTypes);
                Search search;
                // Only a null list skips building the search; the default empty list still builds
                // one with no types.
                if (searchTypes == null) {
                    Logger2.LOG.logError("Cannot run a sync search as no types specified");
                    search = null;
                } else {
                    Logger2.LOG.log("Sync search, consumer is null? %s", consumer == null);
                    Search.Builder builder = new Search.Builder()
                            .setChannelKeys(Collections.singletonList(
                                    ((BranovanSdkConfiguration) syncHelper.client.configuration).getChannelKey()))
                            .setLocation(location);
                    // Types skipped here are never added to the builder.
                    for (SearchResourceType searchType : searchTypes) {
                        // the wallet is only searched for a logged in consumer
                        if (searchType.equals(SearchResourceTypes.walletType()) && consumer == null) {
                            continue;
                        }
                        builder.addType(searchType);
                    }
                    // The search radius comes from a configuration stored by an earlier successful
                    // search that included the configuration type. When none is stored the
                    // distance is 1000.0, and 1000.0 is also passed as the fallback for a missing
                    // searchRadius.
                    ConfigurationResource configuration = ((ResourceStorage) syncHelper.database)
                            .loadObject("configuration", ConfigurationResource.class);
                    if (configuration != null) {
                        builder.setDistance(configuration.getDouble("searchRadius", 1000.0));
                    } else {
                        builder.setDistance(1000.0);
                    }
                    search = builder.build();
                }
                lastSearch = search;

                BaseMessage.TypeExtension typeExtension = BaseMessage.TypeExtension.NONE;
                SearchResultMessage.Type searchResultType = SearchResultMessage.Type.SUCCESS;

                SearchResultResource searchResult;
                try {
                    // A null result counts as FAILED, which then sends this phase to the local
                    // search fallback below.
                    searchResult = syncHelper.client.search(consumer, SearchResource.get(search));
                    if (searchResult == null) {
                        searchResultType = SearchResultMessage.Type.FAILED;
                    }
                } catch (Result e) {
                    // An SSL failure is FAILED plus the FAILED_SSL extension. Other failures split
                    // as in SearchTask: an error result with a status code gives FAILED, otherwise
                    // FAILED_NO_CONNECTION.
                    if (e.sslFailure) {
                        searchResultType = SearchResultMessage.Type.FAILED;
                        typeExtension = BaseMessage.TypeExtension.FAILED_SSL;
                    } else {
                        searchResultType = (e.errorResult != null && ((HttpResponseInfo) e.errorResult).statusCode != null) ?
                                SearchResultMessage.Type.FAILED : SearchResultMessage.Type.FAILED_NO_CONNECTION;
                    }

                    searchResult = null;
                    Logger2.LOG.error(e, "Error in sync search");
                }


                // Only a successful search writes to storage. For each requested type, the
                // result's list is passed through orEmpty and replaces the stored entry under a
                // fixed key, while a null configuration leaves the saved one untouched.
                if (searchResultType == SearchResultMessage.Type.SUCCESS) {
                    // store the results for each searched type
                    ResourceStorage storage = (ResourceStorage) syncHelper.database;
                    Logger2.LOG.log("Setting search result for types: %s", search.getTypes());
                    // Types that match no branch below are ignored.
                    for (SearchResourceType resultType : search.getTypes()) {
                        if (resultType.equals(SearchResourceTypes.heroImageType())) {
                            storage.setCollection(new ResourceWrapper<>(BranovanUtils.orEmpty(searchResult.getHeroImages())), "heroimages");
                            continue;
                        }
                        if (resultType.equals(SearchResourceTypes.welcomeImageType())) {
                            storage.setCollection(new ResourceWrapper<>(BranovanUtils.orEmpty(searchResult.getWelcomeImages())), "welcomeimages");
                            continue;
                        }
                        if (resultType.equals(SearchResourceTypes.menuImageType())) {
                            storage.setCollection(new ResourceWrapper<>(BranovanUtils.orEmpty(searchResult.getMenuImages())), "menuimages");
                            continue;
                        }
                        if (resultType.equals(SearchResourceTypes.tagType())) {
                            storage.setCollection(new ResourceWrapper<>(BranovanUtils.orEmpty(searchResult.getTags())), "tags");
                            continue;
                        }
                        if (resultType.equals(SearchResourceTypes.configurationType())) {
                            if (searchResult.getConfiguration() != null) {
                                storage.setObject((ConfigurationResource) searchResult.getConfiguration(), "configuration");
                            }
                            continue;
                        }
                        if (resultType.equals(SearchResourceTypes.inviteType())) {
                            storage.setCollection(new ResourceWrapper<>(BranovanUtils.orEmpty(searchResult.getInvites())), "invites");
                            continue;
                        }
                        if (resultType.equals(SearchResourceTypes.nearbyType())) {
                            List nearby = BranovanUtils.orEmpty(searchResult.getNearby());
                            ResourceStorage.NearbyWrapper holder = new ResourceStorage.NearbyWrapper();
                            holder.items = nearby;
                            storage.setObject(holder, "nearby");
                            continue;
                        }
                        if (resultType.equals(SearchResourceTypes.walletType())) {
                            storage.saveWallet(ResourceStorage.WalletWrapper.fromOffers(
                                    CollectionsUtils.copyList(BranovanUtils.orEmpty(searchResult.getWallet()))));
                            continue;
                        }
                        if (resultType.equals(SearchResourceTypes.siteType())) {
                            storage.setCollection(new ResourceWrapper<>(BranovanUtils.orEmpty(searchResult.getSites())), "sites");
                        }
                    }
                } else {
                    // On failure the stored data is searched instead, so the message can still
                    // carry results, tagged with the failure type.
                    searchResult = ((ResourceStorage) syncHelper.database).search(search);
                }

                if (searchResult != null) {
                    searchResult = new SearchResultClientAdapter(searchResult);
                }

                // The message keeps the search-level type and SSL extension, and the overall type
                // is derived from it below.
                lastResultMessage = new SearchResultMessage(searchResultType, search, searchResult);
                lastResultMessage.setTypeExtension(typeExtension);

                // set more general type out of search type
                if (lastResultMessage.getType() == SearchResultMessage.Type.FAILED ||
                        lastResultMessage.getTypeExtension() == BaseMessage.TypeExtension.FAILED_SSL) {
                    // ssl errors count as general failures
                    type = SyncWithServerMessage.Type.FAILED;
                } else if (lastResultMessage.getType() == SearchResultMessage.Type.FAILED_NO_CONNECTION) {
                    // A search that succeeded leaves the overall type at SUCCESS.
                    type = SyncWithServerMessage.Type.FAILED_NO_CONNECTION;
                }
            }
        }

        // Refreshes the consumer's device and sends the consumer to the server. The reply is saved
        // only if storage still holds a consumer, so a logout during the call is not undone.
        if (consumer != null && syncTypes.containsKey(SyncCategory.CONSUMER)) {
            Logger2.LOG.log("Sync call going to update consumer");
            DeviceResource device = consumer.getDevice();
            BranovanUtils.updateDevice(device, context);
            DeviceUtils.prepareDevice(device);
            consumer.setDevice(device);
            try {
                // Unauthorized errors abort execute. Any other Result or exception is only logged
                // and leaves the overall type unchanged.
                ConsumerResource updatedConsumer = syncHelper.client.updateConsumer(consumer, consumer);
                if (((ResourceStorage) syncHelper.database).getConsumer() != null) {
                    ((ResourceStorage) syncHelper.database).saveConsumer(updatedConsumer);
                } else {
                    Logger2.LOG.warn("Executed update consumer, but consumer has been logged out (is null), so not saving result");
                }
            } catch (Result e) {
                Logger2.LOG.error(e, "Could not update consumer");
                if (e.errorResult != null && ((HttpResponseInfo) e.errorResult).isUnauthorized()) {
                    throw e;
                }
            } catch (Exception e) {
                Logger2.LOG.error(e, "Could not update consumer, general exception");
            }
        }

        SyncWithServerMessage message =
                new SyncWithServerMessage(type, true, getLastResultMessage());
        sendMessage(message);
        // True when the search phase either did not run or succeeded; the upload phases never
        // affect the return value.
        return type == SyncWithServerMessage.Type.SUCCESS;
    }

    @Override
    public final void onBranovanError(ErrorResult result) {
        // Unauthorized responses become FAILED_UNAUTHORIZED and every other error FAILED; both
        // carry the last search result and hand the response info to sendErrorMessage.
        HttpResponseInfo responseInfo = (HttpResponseInfo) result;
        if (responseInfo.isUnauthorized()) {
            sendErrorMessage(
                    new SyncWithServerMessage(SyncWithServerMessage.Type.FAILED_UNAUTHORIZED, false, getLastResultMessage()),
                    responseInfo
            );
        } else {
            sendErrorMessage(new SyncWithServerMessage(SyncWithServerMessage.Type.FAILED, false, getLastResultMessage()), responseInfo);
        }
    }

    /**
     * Returns null when no search was attempted. When a search was built but no result message was
     * made, a FAILED message for lastSearch is created instead.
     */
    public final SearchResultMessage getLastResultMessage() {
        SearchResultMessage message = lastResultMessage;
        if (message == null && lastSearch != null) {
            message = new SearchResultMessage(SearchResultMessage.Type.FAILED, lastSearch, null);
        }
        return message;
    }


    @Override
    public final void onConnectionFailure() {
        SyncWithServerMessage errorMessage = new SyncWithServerMessage(SyncWithServerMessage.Type.FAILED_NO_CONNECTION, false,
                getLastResultMessage());
        sendMessage(errorMessage);
    }

    @Override
    public final void sendFailure() {
        sendMessage(new SyncWithServerMessage(SyncWithServerMessage.Type.FAILED, false, getLastResultMessage()));
    }

    /**
     * Ready-made sync type sets; each SyncType sits in one set, except that mixedSearchTypes and
     * allSyncTypes build their own instances. offerTypes holds only the loyalty-event sync.
     */
    public static final class SyncTypeSets {
        public final static HashSet<SyncType> consumerSyncTypes = new HashSet<SyncType>(Collections.singletonList(
                new SyncType(SyncCategory.CONSUMER)
        ));

        public final static HashSet<SyncType> offerTypes = new HashSet<SyncType>(Collections.singletonList(
                SyncType.loyaltyEvents()
        ));

        public final static HashSet<SyncType> heroWelcomeTypes = new HashSet<SyncType>(Collections.singletonList(
                SyncType.ofTypes(SearchResourceTypes.heroImageType(), SearchResourceTypes.configurationType(), SearchResourceTypes.welcomeImageType(),
                        SearchResourceTypes.menuImageType())
        ));

        public final static HashSet<SyncType> imageAndConfigTypes = new HashSet<SyncType>(Collections.singletonList(
                SyncType.ofTypes(SearchResourceTypes.heroImageType(), SearchResourceTypes.menuImageType(), SearchResourceTypes.configurationType())
        ));

        public final static HashSet<SyncType> walletSyncTypes = new HashSet<SyncType>(Collections.singletonList(
                SyncType.ofTypes(SearchResourceTypes.heroImageType(), SearchResourceTypes.configurationType(), SearchResourceTypes.welcomeImageType(),
                        SearchResourceTypes.walletType(),
                        SearchResourceTypes.menuImageType())
        ));

        public final static HashSet<SyncType> walletOnlyTypes = new HashSet<SyncType>(Collections.singletonList(
                SyncType.ofTypes(SearchResourceTypes.walletType())
        ));

        public final static HashSet<SyncType> fullSearchTypes = new HashSet<SyncType>(Collections.singletonList(
                SyncType.ofTypes(
                        SearchResourceTypes.configurationType(),
                        SearchResourceTypes.heroImageType(),
                        SearchResourceTypes.nearbyType(),
                        SearchResourceTypes.welcomeImageType(),
                        SearchResourceTypes.walletType(),
                        SearchResourceTypes.siteType(),
                        SearchResourceTypes.tagType(),
                        SearchResourceTypes.menuImageType()
                )
        ));

        public final static HashSet<SyncType> mixedSearchTypes = new HashSet<SyncType>(Arrays.asList(
                SyncType.loyaltyEvents(),
                SyncType.ofTypes(SearchResourceTypes.walletType())
        ));



        /**
         * Union of the full search, consumer and loyalty-event sets: one SyncType per category, so
         * the constructor's map gets all three phases.
         */
        public static Set<SyncType> combineTypes() {
            final HashSet<SyncType> set = new HashSet<SyncType>();
            set.addAll(fullSearchTypes);
            set.addAll(consumerSyncTypes);
            set.addAll(offerTypes);
            return set;
        }

        /**
         * Consumer and loyalty-event phases only, with no search; these are new instances,
         * separate from those in consumerSyncTypes and offerTypes.
         */
        public final static HashSet<SyncType> allSyncTypes = new HashSet<SyncType>(Arrays.asList(
                new SyncType(SyncCategory.CONSUMER),
                SyncType.loyaltyEvents()
        ));

        /**
         * After a login: the full sync, as at startup.
         */
        public final static Set<SyncType> loginSyncTypes = combineTypes();

        /**
         * Before a logout clears local data: upload pending loyalty events and the consumer,
         * without a search.
         */
        public final static Set<SyncType> logoutSyncTypes = allSyncTypes;
    }

    /**
     * Used to pick which types to sync from the main sync function
     */
    public enum SyncCategory {
        /**
         * Only SEARCH carries a type list; the other categories run whenever present and a
         * consumer is logged in.
         */
        SEARCH,
        CONSUMER,
        LOYALTY_EVENTS
    }
}
