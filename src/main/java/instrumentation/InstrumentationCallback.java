/*
 * Reacts to a response for one instrumentation object: when the response's c field is null and its
 * JSON body d holds a true "success" entry, it calls a() on that object, and otherwise leaves it
 * untouched.
 */
package instrumentation;

import instrumentation.c_2;

import org.json.JSONException;
import org.json.JSONObject;

import p4.g0_2;
import p4.m0_2;

import pg.j_2;

public final class InstrumentationCallback implements g0_2.b_2 {
    public final c_2 instrumentData;

    public InstrumentationCallback(c_2 instrumentData) {
        this.instrumentData = instrumentData;
    }

    @Override
    public final void a(m0_2 response) {
        c_2 instrumentData = this.instrumentData;
        j_2.d(instrumentData, "$instrumentData");
        // A missing "success" key, or one getBoolean cannot read as a boolean, throws
        // JSONException, which is swallowed, so a() is not called.
        try {
            if (response.c == null) {
                JSONObject data = response.d;
                boolean isSuccessful = j_2.a(data == null ? null : Boolean.valueOf(data.getBoolean("success")),
                        Boolean.TRUE);
                if (isSuccessful) {
                    instrumentData.a();
                }
            }
        } catch (JSONException ignored) {
        }
    }
}
