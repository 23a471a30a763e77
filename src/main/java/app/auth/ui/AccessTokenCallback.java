/*
 * Handles the reply to a request made for one access token. An error in the response goes to the
 * stored callback's b. Otherwise the response's JSON is put in a static map under the token and
 * then passed to the callback's a.
 */
package app.auth.ui;

import org.json.JSONObject;

import app.auth.ui.a0_2;
import app.auth.ui.f0_2;
import p4.g0_2;
import p4.m0_2;
import p4.w_2;

public final class AccessTokenCallback implements g0_2.b_2 {
    public final f0_2.a_2 callback;
    public final String accessToken;

    @Override
    public final void a(m0_2 apiResponse) {
        f0_2.a_2 tokenCallback = this.callback;
        String token = this.accessToken;
        pg.j_2.d(tokenCallback, "$callback");
        pg.j_2.d(token, "$accessToken");
        w_2 error = apiResponse.c;
        if (error != null) {
            tokenCallback.b(error.z);
        } else {
            a0_2 tokenCache = a0_2.a;
            JSONObject object = apiResponse.d;
            // A response with neither an error nor a JSON body throws IllegalStateException
            // instead of reaching the callback.
            if (object == null) {
                throw new IllegalStateException("Required value was null.".toString());
            }
            // Cache the response for this access token before handing it on
            a0_2.b.put(token, object);
            tokenCallback.a(apiResponse.d);
        }
    }

    public AccessTokenCallback(f0_2.a_2 tokenCallback, String token) {
        this.callback = tokenCallback;
        this.accessToken = token;
    }
}
