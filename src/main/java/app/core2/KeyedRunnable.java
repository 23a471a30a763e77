/*
 * Runs one deferred two-argument action chosen by an integer kind, using a target and an extra
 * object set by the constructor. Kind 1 refreshes the current access token on an
 * AccessTokenManager and passes the extra as the refresh callback. Kind 3 persists a
 * SessionEventsState for an AccessTokenAppIdPair through AppEventStore. Any other kind does
 * nothing, and a target or extra of the wrong type makes run() throw ClassCastException.
 */
package app.core2;

import com.facebook.AccessToken;
import com.facebook.AccessTokenManager;
import com.facebook.appevents.AccessTokenAppIdPair;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.AppEventStore;
import com.facebook.appevents.SessionEventsState;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

public final class KeyedRunnable implements Runnable {
    public final Object extra;
    public final int kind;
    public final Object target;

    public KeyedRunnable(Object obj, Object extraObj, int i) {
        this.kind = i;
        this.target = obj;
        this.extra = extraObj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        Object extraObj = this.extra;
        switch (i) {
            case 1:
                AccessTokenManager owner = (AccessTokenManager) obj;
                AccessToken.AccessTokenRefreshCallback logEntry = (AccessToken.AccessTokenRefreshCallback) extraObj;
                // Throws NullPointerException when the target is null, before any refresh starts.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
                owner.refreshCurrentAccessToken(logEntry);
                return;
            case 3:
                AccessTokenAppIdPair accessTokenAppId = (AccessTokenAppIdPair) obj;
                SessionEventsState appEvents = (SessionEventsState) extraObj;
                AppEventQueue queue = AppEventQueue.INSTANCE;
                // Returns early when CrashShieldHandler reports AppEventQueue as crashing.
                if (CrashShieldHandler.isObjectCrashing(AppEventQueue.class)) {
                    return;
                }
                try {
                    // These null checks sit inside the try, so a null pair or null events also
                    // reaches the catch below.
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(accessTokenAppId, "$accessTokenAppId");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appEvents, "$appEvents");
                    AppEventStore store = AppEventStore.INSTANCE;
                    AppEventStore.persistEvents(accessTokenAppId, appEvents);
                    return;
                } catch (Throwable th) {
                    CrashShieldHandler.handleThrowable(th, AppEventQueue.class);
                    return;
                }
        }
    }
}
