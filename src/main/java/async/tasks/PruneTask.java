/*
 * Runnable that removes one observer from a TaskPool's observer collection, doing nothing when the
 * collection is empty.
 */
package async.tasks;

public final class PruneTask implements Runnable {
    public final TaskPool pool;
    public final Observer observer;

    public PruneTask(final TaskPool pool, final Observer observer) {
        this.pool = pool;
        this.observer = observer;
    }

    @Override
    public void run() {
        TaskPool poolCopy = pool;
        boolean isNotEmpty;
        synchronized (poolCopy) {
            isNotEmpty = poolCopy.observers.size() > 0;
        }
        if (isNotEmpty) {
            pool.observers.remove(observer);
        }
    }
}
