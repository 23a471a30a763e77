/*
 * Subscription source that subscribes to source on the calling thread but routes each emission
 * through ScheduledObserver onto the scheduler's thread. The returned guard holds the source
 * subscription and, once disposed, also stops queued callbacks.
 */
package async.tasks;

public final class SubscribeFunction implements Function {
    public final Observable source;
    public final Scheduler scheduler;

    public SubscribeFunction(final Observable source, final Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public Object apply(final Object input) {
        final Observer observer = (Observer)input;
        final SerialSubscription guard = new SerialSubscription();
        guard.replace(source.subscribe(new ScheduledObserver(this, guard, observer)));
        return guard;
    }
}
