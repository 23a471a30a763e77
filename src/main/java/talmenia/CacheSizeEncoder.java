/*
 * Writes the two fields of a d6.e_2 into an eb.e_2 context: a as currentCacheSizeBytes with tag 1,
 * then b as maxCacheSizeBytes with tag 2. The descriptors are built once in the static initializer
 * and shared by the single instance.
 */
package talmenia;

import java.io.IOException;
import java.util.HashMap;

public final class CacheSizeEncoder implements eb.d_2
{
    public static final CacheSizeEncoder instance;
    public static final eb.c_2 currentCacheSizeBytesDescriptor;
    public static final eb.c_2 maxCacheSizeBytesDescriptor;
    
    static {
        instance = new CacheSizeEncoder();
        // Each descriptor gets a one-entry map from hb.d_2.class to an hb.a_2 holding the field
        // number. The map is passed through android.support.v4.media.a_2.l before it reaches
        // eb.c_2.
        final hb.a_2 currentCacheSizeTag = new hb.a_2(1);
        final HashMap hashMap = new HashMap();
        hashMap.put(hb.d_2.class, currentCacheSizeTag);
        currentCacheSizeBytesDescriptor = new eb.c_2("currentCacheSizeBytes", android.support.v4.media.a_2.l(hashMap), null);
        final hb.a_2 maxCacheSizeTag = new hb.a_2(2);
        final HashMap hashMap2 = new HashMap();
        hashMap2.put(hb.d_2.class, maxCacheSizeTag);
        maxCacheSizeBytesDescriptor = new eb.c_2("maxCacheSizeBytes", android.support.v4.media.a_2.l(hashMap2), null);
    }
    
    @Override
    public final void a(final Object o, final Object o2) throws IOException {
        // Both arguments are cast unchecked, so a wrong type throws ClassCastException.
        final d6.e_2 cacheSize = (d6.e_2)o;
        final eb.e_2 context = (eb.e_2)o2;
        context.b(CacheSizeEncoder.currentCacheSizeBytesDescriptor, cacheSize.a);
        context.b(CacheSizeEncoder.maxCacheSizeBytesDescriptor, cacheSize.b);
    }
}
