/*
 * Writes a d6.f as startMs with tag 1, then endMs with tag 2, using eb.e_2.b and descriptors fixed
 * at class load.
 */
package talmenia;

import java.io.IOException;
import java.util.HashMap;

public final class TimeWindowEncoder implements eb.d_2
{
    public static final TimeWindowEncoder instance;
    public static final eb.c_2 startMsDescriptor;
    public static final eb.c_2 endMsDescriptor;
    
    static {
        instance = new TimeWindowEncoder();
        final hb.a_2 startMsTag = new hb.a_2(1);
        final HashMap hashMap = new HashMap();
        hashMap.put(hb.d_2.class, startMsTag);
        startMsDescriptor = new eb.c_2("startMs", android.support.v4.media.a_2.l(hashMap), null);
        final hb.a_2 endMsTag = new hb.a_2(2);
        final HashMap hashMap2 = new HashMap();
        hashMap2.put(hb.d_2.class, endMsTag);
        endMsDescriptor = new eb.c_2("endMs", android.support.v4.media.a_2.l(hashMap2), null);
    }
    
    @Override
    public final void a(final Object o, final Object o2) throws IOException {
        // Start is written before end, matching tag order. A wrong argument type throws
        // ClassCastException here.
        final d6.f timeWindow = (d6.f)o;
        final eb.e_2 context = (eb.e_2)o2;
        context.b(TimeWindowEncoder.startMsDescriptor, timeWindow.a);
        context.b(TimeWindowEncoder.endMsDescriptor, timeWindow.b);
    }
}
