/*
 * Disposable that owns a list of child Disposables and disposes all of them when it is disposed;
 * every method locks the group.
 */
package async.tasks;

import java.util.ArrayList;
import java.util.List;

public final class SubscriptionGroup extends Disposable {
    public final ArrayList<Disposable> children = new ArrayList<>();

    public synchronized void add(final Disposable d) {
        // A child that is already disposed is not kept.
        if (d.isDisposed()) {
            return;
        }

        // Adding to a disposed group disposes the child at once rather than holding it.
        if (isDisposed()) {
            d.dispose();
        } else {
            children.add(d);
        }
    }

    @Override
    public synchronized void dispose() {
        // Iterates over a copy so each child can be removed from the list inside the loop.
        List<Disposable> s = new ArrayList<>(children);
        for (Disposable d : s) {
            d.dispose();
            children.remove(d);
        }

        super.dispose();
    }
}
