/*
 * FlatMap mapper that lets a value through only when it differs from the last value let through,
 * which is remembered in the Holder; a repeat maps to an empty Observable.
 */
package async.tasks;

import streams.EmptySource;

public final class DistinctFunction implements Function {
    public final Observable.Holder holder;

    public DistinctFunction(final Observable.Holder holder) {
        this.holder = holder;
    }

    @Override
    public Object apply(final Object value) {
        Observable observable;
        // A null holder value means nothing has passed yet; e.g. inputs 1, 1, 2 give just(1), an
        // empty Observable, then just(2).
        if (this.holder.value == null || !value.equals(this.holder.value)) {
            this.holder.value = value;
            observable = Observable.just(value);
        } else {
            observable = new Observable<>(new EmptySource());
        }
        return observable;
    }
}
