/*
 * Builds a fixed graph of collaborators from one Context, all in the constructor, with each object
 * wired to ones created before it. The results of c6.a_2.a are kept as shared ag.a_2 providers for
 * the executor, the event store, the transport context and the runtime. The scheduler, uploader
 * and work initializer reuse these providers instead of getting their own. Order matters: each
 * argument must already be assigned, so moving a line can hand a dependent a null field.
 */
package talmenia;

import android.content.Context;

import g6.c0_2;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class ApplicationComponent extends z5.v_2
{
    public ag.a_2<Executor> executorProvider;
    public c6.b_2<Context> contextHolder;
    public ag.a_2 eventStoreProvider;
    public a6.k_2 schemaManager;
    public c0_2 eventStoreInstance;
    public e6.e_2 wallClock;
    public ag.a_2<g6.u_2> transportContextProvider;
    public e6.e_2 monotonicClock;
    public e6.f eventStoreFactory;
    public e6.c_2 defaultScheduler;
    public f6.n_2 uploader;
    public f6.q_2 workInitializer;
    public ag.a_2<z5.u_2> transportRuntime;
    
    public ApplicationComponent(final Context context) {
        this.executorProvider = c6.a_2.a(z5.n_2.a_2.a);
        // The null check runs before the Context is wrapped, so a null Context fails here with
        // this message and not later inside a dependent.
        Objects.requireNonNull(context, "instance cannot be null");
        final c6.b_2 contextHolder = new c6.b_2(context);
        this.contextHolder = contextHolder;
        final i6.b_2 clock = i6.b_2.a_2.a;
        this.schemaManager = new a6.k_2(contextHolder);
        this.eventStoreProvider = c6.a_2.a(new a6.m_2(contextHolder, this.schemaManager));
        this.eventStoreInstance = new c0_2(this.contextHolder);
        // The same e6.e_2 type is built twice: here from the context with 1, and below from the
        // i6.b_2 instance with 0. The two are kept in separate fields.
        this.wallClock = new e6.e_2(this.contextHolder, 1);
        final ag.a_2 transportContext = c6.a_2.a(new g6.v_2(this.eventStoreInstance, this.wallClock));
        this.transportContextProvider = transportContext;
        this.monotonicClock = new e6.e_2(clock, 0);
        this.eventStoreFactory = new e6.f(this.contextHolder, transportContext, this.monotonicClock);
        final ag.a_2<Executor> executorProvider = this.executorProvider;
        final ag.a_2 eventStoreProvider = this.eventStoreProvider;
        // One transport-context provider fills two parameters here, and it is reused by the
        // uploader and the work initializer below.
        this.defaultScheduler = new e6.c_2(executorProvider, eventStoreProvider, this.eventStoreFactory, transportContext, transportContext);
        final c6.b_2 contextHolder2 = this.contextHolder;
        final e6.f eventStoreFactory = this.eventStoreFactory;
        this.uploader = new f6.n_2(contextHolder2, eventStoreProvider, transportContext, eventStoreFactory, executorProvider, transportContext, transportContext);
        this.workInitializer = new f6.q_2(executorProvider, transportContext, eventStoreFactory, transportContext);
        // Built last because it takes the scheduler, uploader and work initializer, and each of
        // them must already be assigned.
        this.transportRuntime = c6.a_2.a(new z5.w_2(this.defaultScheduler, this.uploader, this.workInitializer));
    }
}
