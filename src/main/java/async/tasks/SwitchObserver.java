/*
 * Upstream observer for flatMap. Each item is mapped to an inner Observable, and the pending count
 * rises by one before that stream is subscribed, so the downstream cannot complete while any inner
 * stream is live.
 */
package async.tasks;

public final class SwitchObserver extends BaseObserver<Object> {
    public final FlatMapFunction parent;
    public final Observable.SubscriptionState state;
    public final SerialSubscription subscription;
    public final Observer observer;

    public SwitchObserver(
        final FlatMapFunction parent,
        final Observable.SubscriptionState state,
        final SerialSubscription subscription,
        final Observer observer
    ) {
        this.parent = parent;
        this.state = state;
        this.subscription = subscription;
        this.observer = observer;
    }

    @Override
    public void onNext(final Object input) {
        if (!this.parent.group.isDisposed()) {
            Observable next = (Observable)parent.mapper.apply(input);
            // Must come before subscribe: a synchronous inner stream such as just completes inside
            // subscribe and would otherwise drop the count to zero too early.
            state.pending.getAndIncrement();
            SerialSubscription inner = new SerialSubscription();
            inner.replace(next.subscribe(new StateObserver(state, inner)));
        } else {
            // Once the group is disposed, the item is dropped, the upstream subscription is
            // disposed and the upstream's share of the pending count is released.
            subscription.dispose();
            state.removeDisposable(subscription);
        }
    }

    @Override
    public void onComplete() {
        this.state.removeDisposable(subscription);
    }
}
