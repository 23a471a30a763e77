package net.sydalor;

import api.Result;

import gk.h_2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import nk.j_2;

/**
 * Every path in this handler ends by throwing a Result, so it never returns normally.
 */
public final class ErrorHandler extends nk.a_2 {

    @Override
    public final void a(h_2 response) {
        Result s;

        try {
            super.a(response);
            throw null;
        } catch (nk.b_2 e) {
            pk.a_2.a.b(e, "HttpClientErrorException");
            pk.a_2.a.a("Client error exception status: %s", e.d);

            try {
                // The body is decoded with the charset carried on the exception; an unsupported
                // charset escapes as IllegalStateException rather than a Result.
                pk.a_2.a.a("Response body as string: %s", new String(e.e, e.k));
            } catch (UnsupportedEncodingException e1) {
                throw new IllegalStateException(e1);
            }

            // Keeps the numeric status and raw body; eTag is always null on this path.
            s = new Result(new HttpResponseInfo(e.d.d, null, e.e));
        } catch (nk.d_2 e) {
            pk.a_2.a.b(e, "HttpServerErrorException");
            pk.a_2.a.a("Server error exception status: %s", e.d);

            try {
                pk.a_2.a.a("Response body as string: %s", new String(e.e, e.k));
            } catch (UnsupportedEncodingException e1) {
                throw new IllegalStateException(e1);
            }

            s = new Result(new HttpResponseInfo(e.d.d, null, e.e));
        } catch (j_2 e) {
            pk.a_2.a.d(e, "RestClientException");
            // Non-HTTP failures wrap the exception itself, with no status code.
            s = new Result(e);
        } catch (IOException e) {
            pk.a_2.a.d(e, "IOException");
            s = new Result(e);
        } catch (Exception e) {
            pk.a_2.a.d(e, "Exception");
            s = new Result(e);
        }

        throw s;
    }
}
