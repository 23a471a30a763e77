/*
 * Encodes a d6.a_2 as four fields: window, logSourceMetrics, globalMetrics and appNamespace,
 * tagged 1 to 4 in that order. Each value is written through eb.e_2.e using descriptors built once
 * in the static initializer. The sibling encoders handle the nested types, such as time windows,
 * log-source metrics and storage metrics.
 */
package talmenia;

import java.io.IOException;
import java.util.HashMap;

public final class ClientMetricsEncoder implements eb.d_2
{
    public static final ClientMetricsEncoder instance;
    public static final eb.c_2 windowDescriptor;
    public static final eb.c_2 logSourceMetricsDescriptor;
    public static final eb.c_2 globalMetricsDescriptor;
    public static final eb.c_2 appNamespaceDescriptor;
    
    static {
        instance = new ClientMetricsEncoder();
        // Tags are numbered 1 to 4 in declaration order. Changing a number changes the encoded
        // field identity, not just a label.
        final hb.a_2 windowTag = new hb.a_2(1);
        final HashMap hashMap = new HashMap();
        hashMap.put(hb.d_2.class, windowTag);
        windowDescriptor = new eb.c_2("window", android.support.v4.media.a_2.l(hashMap), null);
        final hb.a_2 logSourceMetricsTag = new hb.a_2(2);
        final HashMap hashMap2 = new HashMap();
        hashMap2.put(hb.d_2.class, logSourceMetricsTag);
        logSourceMetricsDescriptor = new eb.c_2("logSourceMetrics", android.support.v4.media.a_2.l(hashMap2), null);
        final hb.a_2 globalMetricsTag = new hb.a_2(3);
        final HashMap hashMap3 = new HashMap();
        hashMap3.put(hb.d_2.class, globalMetricsTag);
        globalMetricsDescriptor = new eb.c_2("globalMetrics", android.support.v4.media.a_2.l(hashMap3), null);
        final hb.a_2 appNamespaceTag = new hb.a_2(4);
        final HashMap hashMap4 = new HashMap();
        hashMap4.put(hb.d_2.class, appNamespaceTag);
        appNamespaceDescriptor = new eb.c_2("appNamespace", android.support.v4.media.a_2.l(hashMap4), null);
    }
    
    @Override
    public final void a(final Object o, final Object o2) throws IOException {
        // Fields are written in tag order, a through d. A wrong argument type throws
        // ClassCastException at these casts.
        final d6.a_2 metrics = (d6.a_2)o;
        final eb.e_2 context = (eb.e_2)o2;
        context.e(ClientMetricsEncoder.windowDescriptor, metrics.a);
        context.e(ClientMetricsEncoder.logSourceMetricsDescriptor, metrics.b);
        context.e(ClientMetricsEncoder.globalMetricsDescriptor, metrics.c);
        context.e(ClientMetricsEncoder.appNamespaceDescriptor, metrics.d);
    }
}
