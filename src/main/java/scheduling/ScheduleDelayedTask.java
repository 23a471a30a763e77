/*
 * Unit of work that calls scheduler.c.y0 with the transport context and an absolute time, matching
 * DeleteEventsTask but without the O0 step.
 */
package scheduling;

import scheduling.m_2;

public final class ScheduleDelayedTask implements h6.b_2.a_2 {

    public final m_2 scheduler;
    public final z5.q_2 transportContext;
    public final long nextCallTime;

    public ScheduleDelayedTask(
            m_2 scheduler, z5.q_2 transportContext, long nextCallTime) {
        this.scheduler = scheduler;
        this.transportContext = transportContext;
        this.nextCallTime = nextCallTime;
    }

    @Override
    public final Object execute() {
        m_2 scheduler = this.scheduler;
        z5.q_2 transportContext = this.transportContext;
        long nextCallTime = this.nextCallTime;

        // nextCallTime is an offset from scheduler.g.a(); with g.a() at 2000 and an offset of 300,
        // y0 receives 2300.
        scheduler.c.y0(
                transportContext, scheduler.g.a() + nextCallTime);

        return null;
    }
}
