package app.core2;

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
                p4.f owner = (p4.f) obj;
                p4.a_2.a_3 logEntry = (p4.a_2.a_3) extraObj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
                owner.a(logEntry);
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
                q4.a_2 accessTokenAppId = (q4.a_2) obj;
                q4.v_2 appEvents = (q4.v_2) extraObj;
                q4.i_2 queue = q4.i_2.a;
                // Returns early when i5.a_2.b reports true for q4.i_2.
                if (i5.a_2.b(q4.i_2.class)) {
                    return;
                }
                try {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(accessTokenAppId, "$accessTokenAppId");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appEvents, "$appEvents");
                    q4.j_2 store = q4.j_2.a;
                    q4.j_2.a(accessTokenAppId, appEvents);
                    return;
                } catch (Throwable th) {
                    i5.a_2.a(th, q4.i_2.class);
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
