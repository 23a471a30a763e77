package platform;

import android.location.Location;

import com.vallera.branovan.android.lib.resource.core.ConsumerResource;
import com.vallera.branovan.android.lib.resource.core.ConsumerResourceWrapper;
import com.vallera.branovan.android.lib.resource.core.SearchResource;
import com.vallera.branovan.android.lib.resource.core.SearchResultResource;
import com.vallera.branovan.android.lib.resource.fortifi.LoyaltyEventResource;
import com.vallera.branovan.android.sdk.BranovanSdk;
import com.vallera.branovan.android.sdk.BranovanSdkConfiguration;

import java.util.Map;

import api.ApiClient;
import logging.Logger2;
import net.sydalor.HttpResponseInfo;
import net.sydalor.Response;
import net.sydalor.ResponseParser;
import network.request.RequestInterceptor;

/**
 * The server calls the commands share: the configuration, the HTTP client and the location source,
 * plus the calls that several commands make. Paths are relative to the configured server url.
 */
public final class PlatformClientUtils {

    public final BranovanSdkConfiguration configuration;
    public final ApiClient apiClient;
    public final BranovanSdk.LocationProvider locationProvider;

    public PlatformClientUtils(BranovanSdkConfiguration configuration, BranovanSdk.LocationProvider locationProvider) {
        this.configuration = configuration;
        this.locationProvider = locationProvider;
        this.apiClient = new ApiClient();
    }

    /**
     * GET with no body; Basic auth is sent when a consumer is given.
     */
    public <T> Response<T> get(String url, String channelKey, ConsumerResource consumer, Class<T> responseType,
                               Object... vars) {
        return apiClient.request(url, 1, interceptor(consumer, channelKey, null), new ResponseParser<>(responseType), vars);
    }

    public <T> Response<T> exchange(String url, int method, RequestInterceptor<?> interceptor, ResponseParser<T> parser,
                                    Object... vars) {
        return apiClient.request(url, method, interceptor, parser, vars);
    }

    /**
     * Logs the consumer in with its user name and password. The returned consumer keeps the
     * credentials sent, so it can authenticate later calls.
     */
    public ConsumerResource login(ConsumerResource consumer) {
        Response<ConsumerResourceWrapper> response = apiClient.request(
                configuration.getServerUrl() + "core/channel/{channelKey}/consumer/login", 2,
                interceptor(consumer, configuration.getChannelKey(), consumer),
                new ResponseParser<>(ConsumerResourceWrapper.class), configuration.getChannelKey());
        ConsumerResourceWrapper wrapper = response.getResource();
        return wrapper != null ? withCredentials(wrapper.getConsumer(), consumer) : null;
    }

    /**
     * Sends the consumer's data, device included; the returned consumer keeps the credentials
     * sent. An empty answer returns the consumer as sent.
     * It authenticates as login, the consumer as stored: a changed user name or password is sent, not used.
     */
    public ConsumerResource updateConsumer(ConsumerResource login, ConsumerResource consumer) {
        Response<ConsumerResourceWrapper> response = apiClient.request(
                configuration.getServerUrl() + "core/channel/{channelKey}/consumer/", 3,
                interceptor(login, configuration.getChannelKey(), consumer),
                new ResponseParser<>(ConsumerResourceWrapper.class), configuration.getChannelKey());
        ConsumerResourceWrapper wrapper = response.getResource();
        if (wrapper == null || wrapper.getConsumer() == null) {
            return consumer;
        }
        return withCredentials(wrapper.getConsumer(), consumer);
    }

    /**
     * Searches the channel; a null consumer searches anonymously.
     */
    public SearchResultResource search(ConsumerResource consumer, SearchResource search) {
        Response<SearchResultResource> response = apiClient.request(
                configuration.getServerUrl() + "search/{channelKey}", 2,
                interceptor(consumer, configuration.getChannelKey(), search),
                new ResponseParser<>(SearchResultResource.class), configuration.getChannelKey());
        return response.getResource();
    }

    /**
     * Uploads one loyalty event of the consumer. True when the server accepted it with a 2xx status.
     */
    public boolean syncLoyaltyEvent(ConsumerResource consumer, LoyaltyEventResource event) {
        Response<Object> response = apiClient.request(
                configuration.getServerUrl() + "search/wallet/{channelKey}/loyalty/{schemeKey}/event", 2,
                interceptor(consumer, configuration.getChannelKey(), event),
                new ResponseParser<>(null), configuration.getChannelKey(), event.getLoyaltySchemeKey());
        HttpResponseInfo info = (HttpResponseInfo) response.getResponseInfo();
        Logger2.log.debug("Loyalty event upload status: %s", info.statusCode);
        return info.statusCode != null && info.statusCode.code / 100 == 2;
    }

    /**
     * Puts the location, when there is one, into the request parameters as "latitude" and
     * "longitude".
     */
    @SuppressWarnings("unchecked")
    public void addLocationParams(Map params, Location location) {
        if (location != null) {
            params.put("latitude", location.getLatitude());
            params.put("longitude", location.getLongitude());
        }
    }

    private RequestInterceptor<Object> interceptor(ConsumerResource consumer, String channelKey, Object body) {
        return new RequestInterceptor<>(consumer, channelKey, body, configuration.getWhitelabelVersion(),
                locationProvider.getLocation());
    }

    private static ConsumerResource withCredentials(ConsumerResource received, ConsumerResource sent) {
        if (received != null) {
            if (received.getUserName() == null) {
                received.setUserName(sent.getUserName());
            }
            received.setPassword(sent.getPassword());
        }
        return received;
    }
}
