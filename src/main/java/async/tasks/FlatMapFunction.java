/*
 * Subscription source behind Observable.flatMap: each subscriber gets a fresh SubscriptionState
 * over the shared group, the upstream is read from the reference, and a SwitchObserver maps each
 * upstream item to an inner Observable. The pending count in the state keeps the downstream from
 * completing before all streams finish.
 */
package async.tasks;

import java.lang.ref.WeakReference;

public final class FlatMapFunction implements Function {
    public final Function mapper;
    public final SubscriptionGroup group;
    public final WeakReference reference;

    public FlatMapFunction(
        final SubscriptionGroup group,
        final WeakReference reference,
        final Function mapper
    ) {
        this.group = group;
        this.reference = reference;
        this.mapper = mapper;
    }

    @Override
    public Object apply(final Object input) {
        Observer observer = (Observer)input;
        Observable.SubscriptionState state = new Observable.SubscriptionState<>(observer, group);

        Observable source = (Observable)this.reference.get();
        // If the upstream has been collected, the observer completes at once with no items.
        if (source == null) {
            observer.onComplete();
            return new Disposable();
        }

        SerialSubscription inner = new SerialSubscription();
        group.add(inner);

        // The upstream subscription is held by a SerialSubscription in the group, so disposing the
        // returned group cancels it.
        inner.replace(source.subscribe(new SwitchObserver(this, state, inner, observer)));
        return group;
    }
}
