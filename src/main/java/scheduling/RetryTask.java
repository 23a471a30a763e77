/*
 * Unit of work that, when executed, calls scheduler.d.b with the transport context and the next
 * attempt number, then returns null.
 */
package scheduling;

import scheduling.m_2;

public final class RetryTask implements h6.b_2.a_2 {

    public final m_2 scheduler;
    public final z5.q_2 transportContext;
    public final int attemptNumber;

    public RetryTask(m_2 scheduler, z5.q_2 transportContext, int attemptNumber) {
        this.scheduler = scheduler;
        this.transportContext = transportContext;
        this.attemptNumber = attemptNumber;
    }

    @Override
    public final Object execute() {
        m_2 scheduler = this.scheduler;
        z5.q_2 transportContext = this.transportContext;
        int attemptNumber = this.attemptNumber;

        // The increment happens here, so a task built with attempt 0 passes 1.
        scheduler.d.b(transportContext, attemptNumber + 1);

        return null;
    }
}
