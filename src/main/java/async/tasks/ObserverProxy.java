/*
 * Observer that forwards source items from ChainFunction and, when source completes, subscribes
 * the same downstream observer to next and adds that subscription to the shared group. The
 * downstream never sees source's completion, only next's.
 */
package async.tasks;

public final class ObserverProxy implements Observer<Object> {
    public final ChainFunction owner;
    public final Observer observer;

    public ObserverProxy(final ChainFunction owner, final Observer observer) {
        this.owner = owner;
        this.observer = observer;
    }

    @Override
    public void onComplete() {
        owner.group.add(owner.next.subscribe(observer));
    }

    @Override
    public void onNext(final Object value) {
        observer.onNext(value);
    }
}
