package app.core2;

import com.facebook.AccessToken;
import com.facebook.AccessTokenManager;
import com.facebook.appevents.AccessTokenAppIdPair;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.AppEventStore;
import com.facebook.appevents.SessionEventsState;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

import java.util.ArrayList;

import p4.l0_2;
import p4.t0_2;

/**
 * extra carries a second object whose type depends on kind, next to target.
 */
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
            case 0:
                Database.QueryCallback callback = ((InterceptingDatabase) obj).queryCallback;
                // The list is discarded, and onQuery gets no arguments.
                new ArrayList(0);
                callback.onQuery();
                return;
            case 1:
                AccessTokenManager owner = (AccessTokenManager) obj;
                AccessToken.AccessTokenRefreshCallback logEntry = (AccessToken.AccessTokenRefreshCallback) extraObj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
                owner.refreshCurrentAccessToken(logEntry);
                return;
            case 2:
                l0_2.a_2 listener = (l0_2.a_2) obj;
                t0_2 dialog = (t0_2) extraObj;
                int yValue = t0_2.y;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listener, "$callback");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "this$0");
                ((l0_2.b_2) listener).a();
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
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(accessTokenAppId, "$accessTokenAppId");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appEvents, "$appEvents");
                    AppEventStore store = AppEventStore.INSTANCE;
                    AppEventStore.persistEvents(accessTokenAppId, appEvents);
                    return;
                } catch (Throwable th) {
                    CrashShieldHandler.handleThrowable(th, AppEventQueue.class);
                    return;
                }
            default:
                cc.b_2 collector = (cc.b_2) obj;
                ec.e_2 controllerInfo = (ec.e_2) extraObj;
                xb.a_2 logger = cc.b_2.g;
                // A null reading is dropped. Only non-null readings are added to collector.a.
                fc.e_2 reading = collector.b(controllerInfo);
                if (reading != null) {
                    collector.a.add(reading);
                    return;
                }
                return;
        }
    }
}
