/*
 * Encodes a d6.d_2 as logSource with tag 1 and logEventDropped with tag 2, both through eb.e_2.e.
 * The descriptors come from the static initializer, each with a one-entry hb.d_2 annotation map.
 */
package talmenia;

import java.io.IOException;
import java.util.HashMap;

public final class LogSourceMetricsEncoder implements eb.d_2
{
    public static final LogSourceMetricsEncoder instance;
    public static final eb.c_2 logSourceDescriptor;
    public static final eb.c_2 logEventDroppedDescriptor;
    
    static {
        instance = new LogSourceMetricsEncoder();
        final hb.a_2 logSourceTag = new hb.a_2(1);
        final HashMap hashMap = new HashMap();
        hashMap.put(hb.d_2.class, logSourceTag);
        logSourceDescriptor = new eb.c_2("logSource", android.support.v4.media.a_2.l(hashMap), null);
        final hb.a_2 logEventDroppedTag = new hb.a_2(2);
        final HashMap hashMap2 = new HashMap();
        hashMap2.put(hb.d_2.class, logEventDroppedTag);
        logEventDroppedDescriptor = new eb.c_2("logEventDropped", android.support.v4.media.a_2.l(hashMap2), null);
    }
    
    @Override
    public final void a(final Object o, final Object o2) throws IOException {
        // Field a is written before b to match tag order. An argument of the wrong type throws
        // ClassCastException at these casts.
        final d6.d_2 logSourceMetrics = (d6.d_2)o;
        final eb.e_2 context = (eb.e_2)o2;
        context.e(LogSourceMetricsEncoder.logSourceDescriptor, logSourceMetrics.a);
        context.e(LogSourceMetricsEncoder.logEventDroppedDescriptor, logSourceMetrics.b);
    }
}
