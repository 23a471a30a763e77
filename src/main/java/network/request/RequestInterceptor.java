/*
 * Spring RequestCallback that runs on a request before it is sent. Headers go on in a fixed order:
 * auth and device when a resource is present, then app version, then the JSON content headers just
 * before the body bytes are written, then language, time zone and location. Each optional value is
 * skipped when it is null or empty.
 */
package network.request;

import android.location.Location;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallera.branovan.android.lib.resource.core.ConsumerResource;

import org.springframework.http.HttpHeaders;

import org.springframework.http.client.AbstractClientHttpRequest;
import org.springframework.http.client.ClientHttpRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.TimeZone;

import logging.Logger;

import org.springframework.web.client.RequestCallback;

import org.springframework.util.Base64Utils;
import branovan.BranovanUtils;

/**
 * Adds auth, device, version, body, locale, timezone and location data to each outgoing request.
 * The request must be an AbstractClientHttpRequest, otherwise the casts throw ClassCastException.
 */
public final class RequestInterceptor<T> implements RequestCallback {
    /**
     * Source of the user name, password and device key; when null, no auth or device header is
     * added.
     */
    public final ConsumerResource resource;
    /**
     * Serialized to JSON as the request body when non-null.
     */
    public final T body;
    /**
     * When non-null, appended to the resource's user name in the auth credentials.
     */
    public final String username;
    public final String appVersion;
    /**
     * Sent as a "latitude,longitude" header when non-null.
     */
    public final Location location;

    @SuppressWarnings("unchecked")
    public RequestInterceptor(
        final ConsumerResource resource,
        final String username,
        final Object body,
        final String appVersion,
        final Location location) {
        // Unchecked cast, so any Object is accepted; a body the mapper cannot serialize fails
        // later in doWithRequest, not here.
        this.body = (T) body;
        this.resource = resource;
        this.username = username;
        this.appVersion = appVersion;
        this.location = location;
    }

    @Override
    public void doWithRequest(final ClientHttpRequest request)
        throws IOException {
        if (resource != null) {
            Logger.INSTANCE.log("User:" + resource, new Object[0]);

            // Both helpers add to the request's own header map, so the values they return are not
            // needed here.
            addAuthHeader(((AbstractClientHttpRequest)request).getHeaders());
            addDeviceHeader(((AbstractClientHttpRequest)request).getHeaders());
        }

        if (appVersion != null) {
            ((AbstractClientHttpRequest)request).getHeaders().add("x-app-version", appVersion);
        }

        if (body != null) {
            ObjectMapper mapper = BranovanUtils.getMapper();

            ((AbstractClientHttpRequest)request).getHeaders().add("Content-Type", "application/json");
            ((AbstractClientHttpRequest)request).getHeaders().add("Accept-Encoding", "gzip, application/json");

            // Serialized once; the same bytes go to the body stream and then to the log, decoded
            // as UTF-8, the encoding Jackson writes by default.
            byte[] bodyBytes = mapper.writeValueAsBytes(body);
            ((AbstractClientHttpRequest)request).getBody().write(bodyBytes);
            Logger.INSTANCE.log("Request body: " + new String(bodyBytes, "UTF-8"), new Object[0]);
        }

        // Builds a tag such as "en-US" from the default locale; with no country only "en" is sent,
        // and with no language the header is skipped.
        String language = Locale.getDefault().getLanguage();
        if (language != null && language.length() != 0) {
            String country = Locale.getDefault().getCountry();
            if (country != null && country.length() != 0) {
                language += "-" + country;
            }
            ((AbstractClientHttpRequest)request).getHeaders().add("x-app-lang", language);
        }

        // Default time zone ID, such as "UTC"; sent only when non-empty.
        String tz = TimeZone.getDefault().getID();
        if (tz != null && tz.length() != 0) {
            ((AbstractClientHttpRequest)request).getHeaders().add("x-app-timezone", tz);
        }

        if (location != null) {
            // Location.convert with format 0 gives decimal degrees, and in some default locales it
            // uses a comma as the decimal separator; the comma is replaced by a dot so it cannot
            // clash with the comma between latitude and longitude. Example: "48,8566" becomes
            // "48.8566".
            String lat = location.convert(location.getLatitude(), 0).replace(',', '.');
            String lon = location.convert(location.getLongitude(), 0).replace(',', '.');
            ((AbstractClientHttpRequest)request).getHeaders().add("x-app-location", String.format(Locale.ENGLISH, "%s,%s", lat, lon));
        }
    }

    /**
     * Builds a Basic Authorization value from the resource's credentials and adds it to the given
     * map, or to a new map when null is passed, returning that map; with no resource the map is
     * returned unchanged.
     */
    public HttpHeaders addAuthHeader(HttpHeaders headers) {
        if (headers == null) {
            headers = new HttpHeaders();
        }

        String credentials = null;
        if (resource != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(resource.getUserName());

            String uname = (username != null) ? username : null;
            // With a username set, the login becomes the resource's user name, a hyphen, then that
            // username; e.g. user "a", username "b", password "p" give "a-b:p", sent as "Basic
            // YS1iOnA=".
            if (uname != null) {
                builder.append("-").append(uname);
            }
            builder.append(":").append(resource.getPassword());

            Logger.INSTANCE.log("Encoding to auth header", new Object[0]);
            String encoded;
            try {
                // getBytes uses the platform default charset; the Base64 output is pure ASCII, so
                // decoding it as US-ASCII keeps every character.
                encoded = new String(Base64Utils.encode(builder.toString().getBytes()), "US-ASCII");
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support US-ASCII, so this branch is not expected to
                // run.
                throw new AssertionError(e);
            }
            credentials = "Basic " + encoded;
        }

        if (credentials != null) {
            Logger.INSTANCE.log("Adding auth header", new Object[0]);
            headers.add("Authorization", credentials);
        }

        return headers;
    }

    /**
     * Adds the resource's consumer device key as a device header when the device and its key are
     * both present; otherwise the map is returned unchanged.
     */
    public HttpHeaders addDeviceHeader(HttpHeaders headers) {
        if (headers == null) {
            headers = new HttpHeaders();
        }

        String deviceId = null;
        if (resource != null && resource.getDevice() != null) {
            deviceId = resource.getDevice().getConsumerDeviceKey();
        }
        if (deviceId != null) {
            headers.add("x-branovan-device", deviceId);
        }

        return headers;
    }
}
