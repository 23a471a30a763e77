/*
 * Runnable posted by HandlerScheduler that runs the wrapped work only if its Disposable is not
 * disposed when the Looper reaches it; a dispose after that point does not stop the work.
 */
package async.tasks;

public final class HandlerTask implements Runnable {
    public final Disposable disposable;
    public final Runnable runnable;

    public HandlerTask(final Disposable disposable, final Runnable runnable) {
        this.disposable = disposable;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (!disposable.isDisposed()) {
            runnable.run();
        }
    }
}
