/*
 * Encodes a d6.b_2 as one storageMetrics field with tag 1, written through eb.e_2.e. The
 * descriptor is built once at class load and shared by the single instance.
 */
package talmenia;

import java.io.IOException;
import java.util.HashMap;

public final class StorageMetricsEncoder implements eb.d_2
{
    public static final StorageMetricsEncoder instance;
    public static final eb.c_2 storageMetricsDescriptor;
    
    static {
        instance = new StorageMetricsEncoder();
        final hb.a_2 storageMetricsTag = new hb.a_2(1);
        final HashMap hashMap = new HashMap();
        hashMap.put(hb.d_2.class, storageMetricsTag);
        storageMetricsDescriptor = new eb.c_2("storageMetrics", android.support.v4.media.a_2.l(hashMap), null);
    }
    
    /**
     * Both parameters are cast unchecked, so a wrong type throws ClassCastException.
     */
    @Override
    public final void a(final Object o, final Object o2) throws IOException {
        ((eb.e_2)o2).e(StorageMetricsEncoder.storageMetricsDescriptor, ((d6.b_2)o).a);
    }
}
