/*
 * Observer that posts every onNext and onComplete from the source onto the owner's scheduler, so
 * the downstream observer is called on that thread. Each posted callback checks the guard first,
 * so disposing the guard drops callbacks not yet delivered; the shared Looper keeps them in
 * posting order.
 */
package async.tasks;

public final class ScheduledObserver implements Observer<Object> {
    public final SubscribeFunction owner;
    public final SerialSubscription guard;
    public final Observer observer;

    public ScheduledObserver(final SubscribeFunction owner, final SerialSubscription guard, final Observer observer) {
        this.owner = owner;
        this.guard = guard;
        this.observer = observer;
    }

    @Override
    public void onComplete() {
        ((HandlerScheduler) owner.scheduler).schedule(new Runnable() {
            @Override
            public void run() {
                if (!guard.isDisposed()) {
                    observer.onComplete();
                }
            }
        });
    }

    @Override
    public void onNext(final Object value) {
        ((HandlerScheduler) owner.scheduler).schedule(new Runnable() {
            @Override
            public void run() {
                if (!guard.isDisposed()) {
                    observer.onNext(value);
                }
            }
        });
    }
}
