/*
 * Minimal push-based stream: an Observable is a source Function that, given an Observer, emits
 * into it and returns a Disposable. just emits one value and completes synchronously inside
 * subscribe, map is built on flatMap, and flatMap takes its subscribe logic from FlatMapFunction
 * and SwitchObserver. SubscriptionState counts the upstream plus each live inner stream, so the
 * downstream completes once, when that count reaches zero.
 */
package async.tasks;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class Observable<T> {
    public final Function<Observer<T>, Disposable> source;

    public static <T> Observable<T> just(T value) {
        return new Observable<>(new Function<Observer<T>, Disposable>() {
            @Override
            public Disposable apply(final Observer<T> observer) {
                observer.onNext(value);
                observer.onComplete();
                return new Disposable();
            }
        });
    }

    public Observable(final Function<Observer<T>, Disposable> source) {
        this.source = source;
    }

    public Observable() {
        this.source = null;
    }

    public Disposable subscribe(final Observer<T> observer) {
        // An Observable with no source emits nothing and never completes; subscribing only yields
        // a fresh Disposable.
        return (source != null) ? source.apply(observer) : new Disposable();
    }

    public final <R> Observable<R> map(Function<T, R> function) {
        return flatMap(new CastFunction(new MapFunction(function)));
    }

    public final <R> Observable<R> flatMap(Function<T, Observable<R>> mapper) {
        // The reference also holds this Observable strongly, so it stays reachable for as long as
        // the result does.
        WeakReference<Observable<T>> reference = new WeakReference<Observable<T>>(this) {
            final Observable<T> strong = Observable.this;
        };
        // Created once per flatMap call, so every subscriber of the result shares this group.
        SubscriptionGroup group = new SubscriptionGroup();
        return new Observable<>(new FlatMapFunction(group, reference, mapper));
    }

    public static final class Holder<T> {
        public T value;
    }

    public static final class SubscriptionState<T> {
        /**
         * Starts at 1 for the upstream itself; SwitchObserver adds one for each inner Observable.
         */
        public final AtomicInteger pending = new AtomicInteger(1);
        public final SubscriptionGroup group;
        public final Observer<T> observer;

        public SubscriptionState(final Observer<T> observer, final SubscriptionGroup group) {
            this.observer = observer;
            this.group = group;
        }

        public void removeDisposable(final Disposable disposable) {
            // Example: the upstream emits two items, so pending goes from 1 to 3; three
            // completions bring it to 0, and only the last one completes the observer and disposes
            // the group.
            if (pending.decrementAndGet() == 0) {
                observer.onComplete();
                group.dispose();
            } else {
                // Locks the group, which SubscriptionGroup's synchronized methods also lock, so
                // this removal cannot interleave with add or dispose.
                synchronized (group) {
                    if (!group.isDisposed()) {
                        group.children.remove(disposable);
                    }
                }
            }
        }
    }
}
