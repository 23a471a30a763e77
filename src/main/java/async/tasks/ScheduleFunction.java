/*
 * Subscription source that puts off subscribing to source until the scheduler runs the task, so
 * the source's work and emissions happen on the scheduler's thread. The returned group holds the
 * scheduled task and later the source subscription.
 */
package async.tasks;

public final class ScheduleFunction implements Function {
    public final Observable source;
    public final Scheduler scheduler;

    public ScheduleFunction(final Observable source, final Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public Object apply(final Object input) {
        final Observer observer = (Observer)input;
        final SubscriptionGroup group = new SubscriptionGroup();

        // The scheduler is cast to HandlerScheduler, so another Scheduler type throws
        // ClassCastException here.
        group.add(((HandlerScheduler) this.scheduler).schedule(new ScheduledTask(this, group, observer)));
        return group;
    }
}
