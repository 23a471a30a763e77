/*
 * Turns every error response seen by a Spring REST client into a thrown Result. The parent handler
 * is called to raise a typed exception for the status. Each catch logs that exception and wraps
 * either the status code and raw body, as an HttpResponseInfo, or the exception itself. The Result
 * is then thrown as an unchecked throwable.
 */
package net.sydalor;

import api.Result;

import org.springframework.http.client.ClientHttpResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.springframework.web.client.RestClientException;
import timber.log.Timber;

public final class ErrorHandler extends org.springframework.web.client.DefaultResponseErrorHandler {

    @Override
    public final void handleError(ClientHttpResponse response) {
        Result s;

        try {
            super.handleError(response);
            // If the parent returns without throwing, this raises a NullPointerException that the
            // last catch wraps, so no path returns normally.
            throw null;
        } catch (org.springframework.web.client.HttpClientErrorException e) {
            Timber.d(e, "HttpClientErrorException");
            Timber.d("Client error exception status: %s", e.getStatusCode());

            try {
                Timber.d("Response body as string: %s", new String(e.getResponseBodyAsByteArray(), "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                // Every Java platform must support UTF-8, so this branch is not expected to run.
                throw new IllegalStateException(e1);
            }

            s = new Result(new HttpResponseInfo(e.getStatusCode().value(), null, e.getResponseBodyAsByteArray()));
        } catch (org.springframework.web.client.HttpServerErrorException e) {
            Timber.d(e, "HttpServerErrorException");
            Timber.d("Server error exception status: %s", e.getStatusCode());

            try {
                Timber.d("Response body as string: %s", new String(e.getResponseBodyAsByteArray(), "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                throw new IllegalStateException(e1);
            }

            s = new Result(new HttpResponseInfo(e.getStatusCode().value(), null, e.getResponseBodyAsByteArray()));
        } catch (RestClientException e) {
            Timber.e(e, "RestClientException");
            s = new Result(e);
        } catch (IOException e) {
            Timber.e(e, "IOException");
            s = new Result(e);
        } catch (Exception e) {
            Timber.e(e, "Exception");
            s = new Result(e);
        }

        throw s;
    }
}
