package app.auth.ui;

import android.content.Context;
import android.os.Bundle;

import java.util.regex.Pattern;

import org.json.JSONObject;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookServiceException;
import com.google.android.gms.common.util.BiConsumer;

import app.auth.ui.o_2;
import app.config.f;
import app.sharing.b0;
import app.sharing.r;

/**
 * One runnable for three tasks. Each constructor fixes kind and which argument goes into value,
 * key and extra, and run() casts them back to match.
 */
public final class TaskRunner implements Runnable {
    // Selects which task run() performs; set by the constructor used
    public final int kind;
    public final Object value;
    public final Object key;
    public final Object extra;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                String applicationId = (String) this.key;
                Context context = (Context) extra;
                String gateKeepersKey = (String) this.value;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(applicationId, "$applicationId");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "$context");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(gateKeepersKey, "$gateKeepersKey");
                o_2 gateKeeperStore = o_2.a;
                JSONObject gateKeepers = gateKeeperStore.a();
                // An empty gatekeeper object is neither applied nor saved to preferences, and the
                // fetch time is left unchanged.
                if (gateKeepers.length() != 0) {
                    o_2.d(applicationId, gateKeepers);
                    context.getSharedPreferences("com.facebook.internal.preferences.APP_GATEKEEPERS", 0).edit().putString(gateKeepersKey, gateKeepers.toString()).apply();
                    o_2.e = System.currentTimeMillis();
                }
                // Runs whether or not anything was fetched, so the flag in o_2.b is reset to false
                // on both paths.
                gateKeeperStore.e();
                o_2.b.set(false);
                return;
            case 1:
                b0 owner = (b0) this.key;
                r.d_2 request = (r.d_2) this.value;
                Bundle extras = (Bundle) extra;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(request, "$request");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(extras, "$extras");
                try {
                    // If i throws, q is skipped.
                    owner.i(request, extras);
                    owner.q(request, extras);
                    return;
                } catch (FacebookServiceException serviceException) {
                    FacebookRequestError requestError = serviceException.getRequestError();
                    owner.p(request, requestError.getErrorType(), requestError.getErrorMessage(), String.valueOf(requestError.getErrorCode()));
                    return;
                } catch (FacebookException exception) {
                    owner.p(request, null, exception.getMessage(), null);
                    return;
                }
            default:
                BiConsumer configConsumer = (BiConsumer) this.value;
                String appId = (String) this.key;
                f configFetchResult = (f) extra;
                Pattern pattern = ic.j_2.e;
                configConsumer.accept(appId, configFetchResult);
                return;
        }
    }

    public TaskRunner(BiConsumer configConsumer, String appId, f configFetchResult) {
        this.kind = 2;
        this.value = configConsumer;
        this.key = appId;
        this.extra = configFetchResult;
    }

    public TaskRunner(String applicationId, Context context, String gateKeepersKey) {
        this.kind = 0;
        this.key = applicationId;
        this.extra = context;
        this.value = gateKeepersKey;
    }

    public TaskRunner(b0 owner, r.d_2 request, Bundle extras) {
        this.kind = 1;
        this.key = owner;
        this.value = request;
        this.extra = extras;
    }
}
