/*
 * Observer for one inner stream of a flatMap: items go straight to the downstream observer in the
 * shared state, and completion decrements the pending count and removes this stream's subscription
 * from the group.
 */
package async.tasks;

public final class StateObserver implements Observer<Object> {
    public final Observable.SubscriptionState state;
    public final SerialSubscription subscription;

    public StateObserver(final Observable.SubscriptionState state, final SerialSubscription subscription) {
        this.state = state;
        this.subscription = subscription;
    }

    @Override
    public void onNext(final Object value) {
        state.observer.onNext(value);
    }

    @Override
    public void onComplete() {
        this.state.removeDisposable(this.subscription);
    }
}
