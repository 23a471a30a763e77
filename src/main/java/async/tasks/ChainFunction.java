/*
 * Subscription source that concatenates two streams. It subscribes an observer to source first,
 * and ObserverProxy subscribes the same observer to next once source completes; both subscriptions
 * go into one shared group.
 */
package async.tasks;

public final class ChainFunction implements Function {
    public final Observable source;
    public final Observable next;
    public final SubscriptionGroup group;

    public ChainFunction(final SubscriptionGroup group, final Observable source, final Observable next) {
        this.group = group;
        this.source = source;
        this.next = next;
    }

    @Override
    public Object apply(final Object input) {
        Observer observer = (Observer)input;
        group.add(source.subscribe(new ObserverProxy(this, observer)));
        // Disposing the returned handle disposes the whole group, cancelling both source and next.
        return new Disposable(new DisposeTask(this));
    }
}
