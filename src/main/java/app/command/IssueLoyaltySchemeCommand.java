/*
 * Attaches a loyalty scheme to the consumer's wallet. execute posts location parameters to the
 * wallet loyalty endpoint for the scheme key. It wraps the returned wallet entry in a
 * LoyaltySchemeBalanceResource owned by the current consumer, saves it locally and publishes a
 * detached scheme copy as SUCCESS. A null reply body publishes FAILED with no scheme. In the
 * server error callback, one status is reported as FAILED_ALREADY_EXISTS; connection failures get
 * their own message type.
 */
package app.command;

import android.location.Location;

import com.vallera.branovan.android.lib.resource.fortifi.LoyaltySchemeBalanceResource;
import com.vallera.branovan.android.lib.resource.fortifi.LoyaltySchemeResource;
import com.vallera.branovan.android.lib.resource.util.WalletResource;
import com.vallera.branovan.android.sdk.BranovanSdkConfiguration;
import com.vallera.branovan.android.sdk.message.IssueLoyaltySchemeMessage;

import java.util.HashMap;

import platform.PlatformClientUtils;
import com.vallera.branovan.android.sdk.BranovanSdk.LocationProvider;
import api.ApiClient;
import network.request.RequestInterceptor;
import net.sydalor.ResponseParser;
import net.sydalor.ErrorResult;
import net.sydalor.HttpResponseInfo;
import branovan.BranovanUtils;
import storage.ResourceStorage;
import logging.Logger2;

public final class IssueLoyaltySchemeCommand extends BaseCommand {

    public final PlatformClientUtils client;
    public final LoyaltySchemeResource scheme;
    /**
     * Supplies the location turned into request parameters; the interceptor takes its location
     * separately from the client's own provider.
     */
    public final LocationProvider locationProvider;

    public IssueLoyaltySchemeCommand(PlatformClientUtils client,
            ResourceStorage databaseHandler, LoyaltySchemeResource scheme, LocationProvider locationProvider) {
        super(databaseHandler, true, true);
        this.client = client;
        this.scheme = scheme;
        this.locationProvider = locationProvider;
    }

    @Override
    public final Object execute() throws Exception {
        LoyaltySchemeResource detachedScheme = null;
        LoyaltySchemeBalanceResource localItem = null;
        IssueLoyaltySchemeMessage.Type resultCode = IssueLoyaltySchemeMessage.Type.FAILED;

        Location location = locationProvider.getLocation();
        BranovanSdkConfiguration configuration = (BranovanSdkConfiguration) client.configuration;
        String url = configuration.getServerUrl() +
                "search/wallet/{channelKey}/loyalty/{schemeKey}";
        // Raw map that the client fills with location parameters; it is passed to the interceptor
        // as the request data.
        HashMap params = new HashMap<>();
        client.addLocationParams(params, location);
        RequestInterceptor request = new RequestInterceptor<>(consumer, configuration.getChannelKey(), params,
                configuration.getWhitelabelVersion(), ((LocationProvider) client.locationProvider).getLocation());
        ResponseParser parser = new ResponseParser<>(WalletResource.class);
        // request method 2, sending the location parameters
        WalletResource loyaltyScheme = (WalletResource) ((ApiClient) client.apiClient)
                .request(url, 2, request, parser, configuration.getChannelKey(), scheme.getLoyaltySchemeKey())
                .getResource();
        // Only a non-null body counts as success; resultCode starts as FAILED, so every other
        // outcome sends FAILED with a null scheme.
        if (loyaltyScheme != null) {
            localItem = new LoyaltySchemeBalanceResource(loyaltyScheme);
            // Requires a signed-in consumer, because its user key is read here without a null
            // check.
            localItem.setConsumerKey(consumer.getUserKey());
            ((ResourceStorage) session).updateWalletItem(localItem);

            // The message carries a scheme detached from the stored item, while execute returns
            // the stored balance item itself.
            detachedScheme = BranovanUtils.detachScheme(localItem);
            resultCode = IssueLoyaltySchemeMessage.Type.SUCCESS;
        }
        sendMessage(new IssueLoyaltySchemeMessage(resultCode, detachedScheme));
        return localItem;
    }

    @Override
    public final void onBranovanError(ErrorResult result) {
        Logger2.log.debug("Exception response info is:" + result);
        IssueLoyaltySchemeMessage.Type responseCode;

        // The status is matched by its enum ordinal, so reordering that enum would change which
        // error maps to FAILED_ALREADY_EXISTS.
        if (((HttpResponseInfo)result).statusCode.ordinal() == 25) {
            // The scheme attached already exist. Tell the side that.
            responseCode = IssueLoyaltySchemeMessage.Type.FAILED_ALREADY_EXISTS;
        }
        else {
            responseCode = IssueLoyaltySchemeMessage.Type.FAILED;
        }
        // Unlike the other failure paths, this one uses sendErrorMessage, so the error result
        // travels with the message.
        sendErrorMessage(new IssueLoyaltySchemeMessage(responseCode, null), result);
    }

    @Override
    public final void sendFailure() {
        sendMessage(new IssueLoyaltySchemeMessage(IssueLoyaltySchemeMessage.Type.FAILED, null));
    }

    @Override
    public final void onConnectionFailure() {
        sendMessage(new IssueLoyaltySchemeMessage(IssueLoyaltySchemeMessage.Type.FAILED_NO_CONNECTION, null));
    }
}
