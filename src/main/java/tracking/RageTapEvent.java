/*
 * Carries a rage-tap timing event built from an EventBuilder. It copies the builder's values into
 * the l_2 state (e, A, x, p_2) and into its own final fields. e() then renders them as key=value
 * pairs joined by "&", starting with et and then an optional na, followed by s0, t0, t1 and nt.
 */
package tracking;

import app.timing.l_2;
import app.timing.s_2;

public final class RageTapEvent extends l_2 {
    public final String nameHash;
    public final long startTime;
    public final long endTime;
    public final int tapCount;
    
    public static final class EventBuilder {
        public String name;
        public int priority;
        public w3.a_2 tracker;
        public long startTime;
        public long endTime;
        public int screenIndex;
        public int tapCount;
    }
    
    public RageTapEvent(EventBuilder builder) {
        super(builder.name, 16, builder.tracker, builder.priority);
        e = builder.startTime;
        A = s_2.RAGE_TAP;
        x = builder.screenIndex;
        // nameHash is d4.a_2.h applied to the name with 250. e() only checks it for null to decide
        // whether to emit na.
        this.nameHash = d4.a_2.h(builder.name, 250);
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.tapCount = builder.tapCount;
        p_2 = true;
    }
    
    @Override
    public final StringBuilder e() {
        final StringBuilder builder = new StringBuilder("et=");
        builder.append(A.d);
        if (this.nameHash != null) {
            builder.append("&").append("na").append("=");
            builder.append(d4.a_2.i(B));
        }
        // For example, screen index 2, times 100 and 900, and 5 taps give the tail
        // "&s0=2&t0=100&t1=900&nt=5".
        builder.append("&").append("s0").append("=");
        builder.append(x);
        builder.append("&");
        builder.append("t0");
        builder.append("=");
        builder.append(this.startTime);
        builder.append("&");
        builder.append("t1");
        builder.append("=");
        builder.append(this.endTime);
        builder.append("&");
        builder.append("nt");
        builder.append("=");
        builder.append(this.tapCount);
        return builder;
    }
}
