/*
 * Converts a raw Spring HTTP response into a DefaultResponse. It logs all headers. Unless the
 * status is 204 or 304, it reads the whole body as text, and when that text is non-empty and a
 * target class is set, it decodes it with the shared Jackson mapper into that class. The status
 * code and first ETag header go into an HttpResponseInfo with no body, which is paired with the
 * decoded resource or null.
 */
package net.sydalor;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.http.HttpStatus;

import org.springframework.http.client.ClientHttpResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import org.springframework.web.client.ResponseExtractor;

import branovan.BranovanUtils;
import timber.log.Timber;

public final class ResponseParser<T> implements ResponseExtractor {

    public final Class<T> responseType;

    public ResponseParser(Class<T> responseType) {
        this.responseType = responseType;
    }

    @Override
    public final Object extractData(ClientHttpResponse clientHttpResponse) throws IOException {
        org.springframework.http.HttpHeaders headers = clientHttpResponse.getHeaders();
        Timber.d("Headers... start");

        for (Map.Entry entry : headers.entrySet()) {
            Timber.d((String) entry.getKey() + ":" + entry.getValue());
        }

        Timber.d("Headers... end");
        Timber.d("response content length:" + clientHttpResponse.getHeaders().getContentLength());
        Object resource;
        // Throws ClassCastException for any response that is not an AbstractClientHttpResponse.
        org.springframework.http.client.AbstractClientHttpResponse response = (org.springframework.http.client.AbstractClientHttpResponse) clientHttpResponse;

        // These statuses carry no body, so reading and parsing are skipped and the resource stays
        // null.
        if (response.getStatusCode() != HttpStatus.NO_CONTENT && response.getStatusCode() != HttpStatus.NOT_MODIFIED) {
            ObjectMapper m = BranovanUtils.getMapper();
            BufferedReader r = null;

            try {
                StringBuilder t = new StringBuilder();
                long s = System.currentTimeMillis();
                r = new BufferedReader(new InputStreamReader(response.getBody()));

                // readLine drops line terminators, so lines are joined with no separator; a
                // two-line body of { and "a":1} becomes {"a":1}.
                for (String line = r.readLine(); line != null; line = r.readLine()) {
                    t.append(line);
                }

                long e1 = System.currentTimeMillis();
                // An empty body becomes null so that no parse is attempted.
                String resText = t.length() > 0 ? t.toString() : null;
                Timber.d("Server response:" + resText);
                Timber.d("Server response local read time: " + (e1 - s) + " ms");

                if (resText != null && this.responseType != null) {
                    s = System.currentTimeMillis();
                    Timber.d("Starting to serialize response!, response type:" + this.responseType);
                    // Re-encodes with the platform default charset, the same one InputStreamReader
                    // used to decode the stream.
                    resource = m.readValue(t.toString().getBytes(), this.responseType);
                    e1 = System.currentTimeMillis();
                    Timber.d("Deserialized resource:" + resource + " took:" + (e1 - s));
                } else if (this.responseType == null) {
                    Timber.d("Ignoring response as expected response type is null");
                    resource = null;
                } else {
                    // Reached only for an empty body with a non-null target class.
                    resource = null;
                }
            } catch (Throwable error) {
                if (r != null) {
                    try {
                        r.close();
                    } catch (Exception closeError) {
                        Timber.e(closeError, "failed to read server response");
                    }
                }

                // Rethrows the original error after closing; precise rethrow lets it pass as
                // IOException or an unchecked type.
                throw error;
            }

            if (r != null) {
                try {
                    r.close();
                } catch (Exception closeError) {
                    Timber.e(closeError, "failed to read server response");
                }
            }
        } else {
            resource = null;
        }

        // The body is passed as null because the stream has already been consumed above.
        HttpResponseInfo info = new HttpResponseInfo(response.getStatusCode().value(), clientHttpResponse.getHeaders().getFirst("ETag"), null);
        Timber.d("ResponseInfo:" + info);
        return new DefaultResponse<>(info, resource);
    }
}
