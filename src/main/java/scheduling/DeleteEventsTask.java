/*
 * Unit of work that first passes the events to scheduler.c.O0, then calls scheduler.c.y0 with the
 * transport context and an absolute time.
 */
package scheduling;

import scheduling.m_2;

public final class DeleteEventsTask implements h6.b_2.a_2 {

    public final m_2 scheduler;
    public final Iterable events;
    public final z5.q_2 transportContext;
    public final long nextCallTime;

    public DeleteEventsTask(
            m_2 scheduler,
            Iterable events,
            z5.q_2 transportContext,
            long nextCallTime) {
        this.scheduler = scheduler;
        this.events = events;
        this.transportContext = transportContext;
        this.nextCallTime = nextCallTime;
    }

    @Override
    public final Object execute() {
        m_2 scheduler = this.scheduler;
        Iterable events = this.events;
        z5.q_2 transportContext = this.transportContext;
        long nextCallTime = this.nextCallTime;

        scheduler.c.O0(events);
        // The time is scheduler.g.a() plus the offset nextCallTime; if g.a() returns 1000 and
        // nextCallTime is 500, y0 receives 1500.
        scheduler.c.y0(
                transportContext, scheduler.g.a() + nextCallTime);

        return null;
    }
}
