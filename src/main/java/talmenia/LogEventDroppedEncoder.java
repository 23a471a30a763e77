/*
 * Writes a d6.c_2 as eventsDroppedCount, using eb.e_2.b with tag 1, then as reason, using eb.e_2.e
 * with tag 3. The descriptors are built once at class load and shared by the single instance.
 */
package talmenia;

import java.io.IOException;
import java.util.HashMap;

public final class LogEventDroppedEncoder implements eb.d_2
{
    public static final LogEventDroppedEncoder instance;
    public static final eb.c_2 eventsDroppedCountDescriptor;
    public static final eb.c_2 reasonDescriptor;
    
    static {
        instance = new LogEventDroppedEncoder();
        final hb.a_2 eventsDroppedCountTag = new hb.a_2(1);
        final HashMap hashMap = new HashMap();
        hashMap.put(hb.d_2.class, eventsDroppedCountTag);
        eventsDroppedCountDescriptor = new eb.c_2("eventsDroppedCount", android.support.v4.media.a_2.l(hashMap), null);
        // The reason field uses tag 3, so tag 2 goes unassigned in this encoder. Changing the
        // number changes the encoded field.
        final hb.a_2 reasonTag = new hb.a_2(3);
        final HashMap hashMap2 = new HashMap();
        hashMap2.put(hb.d_2.class, reasonTag);
        reasonDescriptor = new eb.c_2("reason", android.support.v4.media.a_2.l(hashMap2), null);
    }
    
    @Override
    public final void a(final Object o, final Object o2) throws IOException {
        // Field a goes through context.b and field b through context.e. A wrong argument type
        // throws ClassCastException.
        final d6.c_2 dropped = (d6.c_2)o;
        final eb.e_2 context = (eb.e_2)o2;
        context.b(LogEventDroppedEncoder.eventsDroppedCountDescriptor, dropped.a);
        context.e(LogEventDroppedEncoder.reasonDescriptor, dropped.b);
    }
}
