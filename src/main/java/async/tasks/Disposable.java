/*
 * Cancellation handle that runs an optional callback on dispose and then reports itself disposed;
 * both methods lock the instance.
 */
package async.tasks;

public class Disposable {
    public boolean disposed = false;
    public Runnable onDispose;

    public Disposable(final Runnable onDispose) {
        this.onDispose = onDispose;
    }

    public Disposable() {};

    public synchronized void dispose() {
        if (this.onDispose != null) {
            this.onDispose.run();
            // Cleared after running so a second dispose call does not run the callback again.
            this.onDispose = null;
        }
        this.disposed = true;
    }

    public synchronized final boolean isDisposed() {
        return disposed;
    }
}
