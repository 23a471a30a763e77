/*
 * Runs a search and combines server results with locally stored data. If the search has no channel
 * keys, the configured channel key is filled in. A wallet-only search is answered from storage
 * alone, while a mixed search asks the server for the other types and then fills the wallet from
 * storage. When the server call fails or returns nothing, storage is searched instead. The result
 * is wrapped in a SearchResultClientAdapter and sent as a SearchResultMessage whose type records
 * whether the server part succeeded. The inherited session is the storage; session2 is the
 * platform client.
 */
package app.command;

import com.vallera.branovan.android.lib.resource.core.SearchResource;
import com.vallera.branovan.android.lib.resource.core.SearchResultClientAdapter;
import com.vallera.branovan.android.lib.resource.core.SearchResultResource;
import com.vallera.branovan.android.sdk.BranovanSdkConfiguration;
import com.vallera.branovan.android.sdk.message.SearchResultMessage;
import com.vallera.branovan.android.sdk.model.Search;
import com.vallera.branovan.android.sdk.model.SearchResourceTypes;

import api.Result;
import logging.Logger2;
import net.sydalor.HttpResponseInfo;
import platform.PlatformClientUtils;
import storage.ResourceStorage;

import java.util.ArrayList;

public final class SearchTask extends BaseCommand {
    /**
     * Platform client used both for the server search and for reading the configured channel key.
     */
    public final PlatformClientUtils session2;
    public final Search search;


    public SearchTask(ResourceStorage session, PlatformClientUtils session2, Search search) {
        super(session, false, true);
        this.session2 = session2;
        this.search = search;
    }

    @Override
    public final Object execute() throws Exception {
        SearchResultResource searchResult = null;
        SearchResultMessage.Type type = SearchResultMessage.Type.SUCCESS;

        SearchResource searchResource = SearchResource.get(search);
        // A null list and an empty list are treated alike and both get a single-element list with
        // the configured channel key.
        if (searchResource.getChannelKeys() == null ||
                (searchResource.getChannelKeys() != null && searchResource.getChannelKeys().isEmpty())) {

            // make sure channel key is correctly set
            ArrayList<String> channelKeys = new ArrayList<String>();
            channelKeys.add(((BranovanSdkConfiguration) session2.configuration).getChannelKey());
            searchResource.setChannelKeys(channelKeys);
        }


        // Checked on the original Search. The wallet type is taken out of searchResource's types
        // before the server call and added back after it, so the server search never includes it.
        final boolean containsWallet = search.getTypes().contains(SearchResourceTypes.walletType());
        if (containsWallet) {
            // if its just wallet, then just return from DB
            // if present with other elements, then remove this one, ask server for rest elements
            // and fill wallet from database
            if (searchResource.getTypes().size() == 1) {
                if (((ResourceStorage) session).getConsumer() != null) {
                    searchResult = new SearchResultResource();
                    searchResult.setWallet(((ResourceStorage) session).getWallet());
                }

                if (searchResult != null) {
                    searchResult = new SearchResultClientAdapter(searchResult);
                    sendMessage(new SearchResultMessage(SearchResultMessage.Type.SUCCESS, search, searchResult));
                } else {
                    sendFailure();
                }
                return searchResult;
            } else {
                searchResource.getTypes().remove(SearchResourceTypes.walletType());
            }
        }

        Logger2.LOG.log("Executing search now!");
        try {

            type = SearchResultMessage.Type.SUCCESS;
            searchResult = session2.search(consumer, searchResource);
        } catch (Result e) {
            Logger2.LOG.error(e, "Platform exception when searching");
            // An error result with a status code means the server answered with an error (FAILED);
            // otherwise it counts as FAILED_NO_CONNECTION. In both cases searchResult stays null
            // and storage is searched below.
            type = (e.errorResult != null && ((HttpResponseInfo) e.errorResult).statusCode != null) ?
                    SearchResultMessage.Type.FAILED : SearchResultMessage.Type.FAILED_NO_CONNECTION;
        }

        if (containsWallet) {
            searchResource.getTypes().add(SearchResourceTypes.walletType());
        }

        // The fallback runs after the wallet type is restored, so the local search covers the
        // wallet too, while the message type still reports the server failure.
        if (searchResult == null) {
            // search the database directly
            searchResult = ((ResourceStorage) session).search(searchResource);

        } else if (containsWallet) {
            // fill the wallet from database
            searchResult.setWallet(((ResourceStorage) session).getWallet());
        }

        // Every result reaching this point is wrapped, including one that came only from storage.
        searchResult = new SearchResultClientAdapter(searchResult);
        sendMessage(new SearchResultMessage(type, search, searchResult));

        return searchResult;
    }

    @Override
    public final void onConnectionFailure() {
        sendMessage(new SearchResultMessage(SearchResultMessage.Type.FAILED_NO_CONNECTION, search, null));
    }

    @Override
    public final void sendFailure() {
        sendMessage(new SearchResultMessage(SearchResultMessage.Type.FAILED, search, null));
    }
}
