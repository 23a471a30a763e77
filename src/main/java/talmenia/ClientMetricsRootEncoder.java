/*
 * Encodes a z5.o_2 as one clientMetrics field holding the result of its a() call. Unlike the
 * sibling encoders, its descriptor comes from eb.c_2.b, not from an explicit tag map.
 */
package talmenia;

import java.io.IOException;

public final class ClientMetricsRootEncoder implements eb.d_2
{
    public static final ClientMetricsRootEncoder instance;
    public static final eb.c_2 clientMetricsDescriptor;
    
    static {
        instance = new ClientMetricsRootEncoder();
        clientMetricsDescriptor = eb.c_2.b("clientMetrics");
    }
    
    @Override
    public final void a(final Object o, final Object o2) throws IOException {
        ((eb.e_2)o2).e(ClientMetricsRootEncoder.clientMetricsDescriptor, ((z5.o_2)o).a());
    }
}
